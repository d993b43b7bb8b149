/*
 * Layout resource ids by name, as non-final public static ints for the capture, encode, dialog,
 * result and list item screens.
 */
package giant.jerryc;

public final class R$layout {
    public static int capture = 2130903064;
    public static int capture1 = 2130903065;
    public static int encode = 2130903081;
    public static int progerss_dialog = 2130903162;
    public static int qrcode_sweep_result = 2130903164;
    public static int top_tab = 2130903191;
    public static int url_list_itme = 2130903266;
}
