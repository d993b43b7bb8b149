/*
 * Maps colour resource names to integer ids, held as public static ints without final, so they can
 * be reassigned at run time.
 */
package giant.jerryc;

public final class R$color {
    public static int black = 2131165242;
    public static int contents_text = 2131165218;
    public static int encode_view = 2131165219;
    public static int help_button_view = 2131165220;
    public static int help_view = 2131165221;
    /**
     * The viewfinder resolves a colour of this name once in its constructor and then overrides its
     * alpha with 160 or 80 when drawing result points.
     */
    public static int possible_result_points = 2131165222;
    public static int red = 2131165247;
    public static int result_image_border = 2131165223;
    public static int result_minor_text = 2131165224;
    public static int result_points = 2131165225;
    public static int result_text = 2131165226;
    public static int result_view = 2131165227;
    public static int sbc_header_text = 2131165228;
    public static int sbc_header_view = 2131165229;
    public static int sbc_layout_view = 2131165231;
    public static int sbc_list_item = 2131165230;
    public static int sbc_page_number_text = 2131165232;
    public static int sbc_snippet_text = 2131165233;
    public static int share_text = 2131165234;
    public static int status_text = 2131165236;
    public static int status_view = 2131165235;
    public static int text_grey_color = 2131165244;
    public static int text_title_color = 2131165245;
    public static int transparent = 2131165237;
    public static int transparent_background = 2131165246;
    public static int view_front_bg_color = 2131165243;
    public static int viewfinder_frame = 2131165238;
    public static int viewfinder_laser = 2131165239;
    public static int viewfinder_mask = 2131165240;
    public static int white = 2131165241;
}
