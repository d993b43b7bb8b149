/*
 * Drawable resource ids by name, as non-final public static ints.
 */
package giant.jerryc;

public final class R$drawable {
    public static int arrow = 2130837526;
    public static int back = 2130837529;
    public static int backbtn_press = 2130837530;
    public static int button_back = 2130837537;
    /**
     * The viewfinder converts qrcode_login_tab_bg, scan_line and scanner_frame to bitmaps. It uses
     * them for the width subtracted when centring the frame, for the laser line, and for the frame
     * itself.
     */
    public static int qrcode_login_tab_bg = 2130837728;
    public static int scan_line = 2130837737;
    public static int scanner_frame = 2130837738;
    public static int sweep_bg = 2130837765;
    public static int text_view_border = 2130837774;
    public static int tips = 2130837778;
    public static int top_tab_bg = 2130837783;
    public static int view_bg = 2130838061;
    public static int view_bg_color = 2130838062;
    public static int white_bg = 2130838066;
}
