/*
 * Holds resource IDs for custom attributes, running from 0x7F010000 (title, entry 0) to 0x7F010008
 * (style, entry 8), all under type byte 0x01.
 */
package giant.activity;

public final class R$attr {
    public static final int max = 2130771974;
    public static final int roundColor = 2130771969;
    public static final int roundProgressColor = 2130771970;
    public static final int roundWidth = 2130771971;
    public static final int style = 2130771976;
    public static final int textColor = 2130771972;
    public static final int textIsDisplayable = 2130771975;
    public static final int textSize = 2130771973;
    public static final int title = 2130771968;

    public R$attr() {
    }
}
