/*
 * Maps color resource names to integer IDs under type byte 0x07. body_text_1 is 2131165184, which
 * is 0x7F070000, so its entry index is 0, and every other ID here is that base plus its own entry
 * index. Callers pass these IDs to Android APIs that resolve the color from the app's resources,
 * so the int is not itself a color value. As compile-time constants the values are copied into
 * reading classes at build time, and those classes must be rebuilt to see a changed ID.
 */
package giant.activity;

public final class R$color {
    /**
     * accent_1 at 2131165189 is entry 5. Fields are ordered by name, not by entry, so neighbouring
     * lines need not hold neighbouring IDs.
     */
    public static final int accent_1 = 2131165189;
    public static final int actionbar_background_end = 2131165199;
    /**
     * In the list the pressed end comes before the pressed start, but start is entry 17
     * (2131165201) and end is entry 18 (2131165202).
     */
    public static final int actionbar_background_item_pressed_end = 2131165202;
    public static final int actionbar_background_item_pressed_start = 2131165201;
    public static final int actionbar_background_start = 2131165198;
    public static final int actionbar_separator = 2131165197;
    public static final int actionbar_title = 2131165200;
    public static final int all_track_color = 2131165193;
    public static final int background_1 = 2131165191;
    public static final int bind_account_success_text_color = 2131165259;
    /**
     * black is entry 58, one above white at entry 57. The int only names the resource, so the
     * shade it resolves to comes from the resource data, not from this number.
     */
    public static final int black = 2131165242;
    public static final int block_column_1 = 2131165194;
    public static final int block_column_2 = 2131165195;
    public static final int block_column_3 = 2131165196;
    public static final int blue = 2131165248;
    public static final int body_text_1 = 2131165184;
    public static final int body_text_1_inverse = 2131165187;
    public static final int body_text_2 = 2131165185;
    public static final int body_text_2_inverse = 2131165188;
    public static final int body_text_disabled = 2131165186;
    /**
     * color_gold (entry 77) and golden_yellow (entry 78) are distinct resources with adjacent IDs.
     */
    public static final int color_gold = 2131165261;
    /**
     * color_transparent (entry 76) is a separate resource from transparent (entry 53) and
     * renritec_transparent (entry 32). Each has its own ID, so swapping one name for another selects
     * a different resource.
     */
    public static final int color_transparent = 2131165260;
    public static final int contents_text = 2131165218;
    /**
     * drak_grey_color (entry 80) has a different ID from text_dark_grey_color (entry 72) and
     * grey_color (entry 79), so code must use the exact name that holds the wanted ID.
     */
    public static final int drak_grey_color = 2131165264;
    public static final int encode_view = 2131165219;
    /**
     * The gamm_ names occupy a contiguous block of entries 82 through 98, starting with
     * gamm_head_bg at 2131165266 and ending with gamm_color_back_v1_press at 2131165282.
     */
    public static final int gamm_account_header = 2131165270;
    public static final int gamm_account_line = 2131165271;
    public static final int gamm_app_bg = 2131165267;
    public static final int gamm_bottom_navigation = 2131165268;
    public static final int gamm_color_about = 2131165279;
    public static final int gamm_color_back_v1 = 2131165281;
    public static final int gamm_color_back_v1_press = 2131165282;
    public static final int gamm_color_title_order = 2131165280;
    public static final int gamm_head_bg = 2131165266;
    public static final int gamm_plugin_line_color = 2131165269;
    public static final int gamm_popuwindow_list = 2131165272;
    public static final int gamm_popuwindow_message_bg = 2131165273;
    public static final int gamm_privilege_default = 2131165277;
    public static final int gamm_privilege_font_select = 2131165276;
    public static final int gamm_privilege_head = 2131165274;
    public static final int gamm_privilege_head_select = 2131165275;
    public static final int gamm_pupuwindow_line = 2131165278;
    public static final int golden_yellow = 2131165262;
    public static final int gray = 2131165251;
    public static final int green = 2131165250;
    public static final int grey_bottom_color = 2131165258;
    public static final int grey_color = 2131165263;
    public static final int half_transparent = 2131165249;
    public static final int help_button_view = 2131165220;
    public static final int help_view = 2131165221;
    public static final int home_bg_color = 2131165257;
    public static final int hyperlink = 2131165190;
    public static final int list_view_divider = 2131165265;
    /**
     * possible_result_points (entry 38) and result_points (entry 41) are separate IDs, not two
     * forms of one resource.
     */
    public static final int possible_result_points = 2131165222;
    public static final int red = 2131165247;
    public static final int result_image_border = 2131165223;
    public static final int result_minor_text = 2131165224;
    public static final int result_points = 2131165225;
    public static final int result_text = 2131165226;
    public static final int result_view = 2131165227;
    public static final int sbc_header_text = 2131165228;
    public static final int sbc_header_view = 2131165229;
    public static final int sbc_layout_view = 2131165231;
    public static final int sbc_list_item = 2131165230;
    public static final int sbc_page_number_text = 2131165232;
    public static final int sbc_snippet_text = 2131165233;
    public static final int share_text = 2131165234;
    public static final int status_text = 2131165236;
    public static final int status_view = 2131165235;
    public static final int text_dark_grey_color = 2131165256;
    public static final int text_green_color = 2131165255;
    public static final int text_grey_color = 2131165244;
    public static final int text_selected_color = 2131165253;
    public static final int text_title_color = 2131165245;
    public static final int text_value_color = 2131165254;
    public static final int transparent = 2131165237;
    /**
     * transparent_background (entry 62) and half_transparent (entry 65) are also IDs of their own,
     * apart from the three transparent entries noted above.
     */
    public static final int transparent_background = 2131165246;
    /**
     * The pressed variant (entry 99) sits just below the normal one (entry 100), which is the
     * highest entry in this class.
     */
    public static final int umeng_fb_color_btn_normal = 2131165284;
    public static final int umeng_fb_color_btn_pressed = 2131165283;
    /**
     * The umeng_socialize_ colors form a contiguous block from umeng_socialize_comments_bg at
     * entry 19 to umeng_socialize_grid_divider_line at entry 31.
     */
    public static final int umeng_socialize_color_group = 2131165204;
    public static final int umeng_socialize_comments_bg = 2131165203;
    public static final int umeng_socialize_divider = 2131165207;
    public static final int umeng_socialize_edit_bg = 2131165214;
    public static final int umeng_socialize_grid_divider_line = 2131165215;
    public static final int umeng_socialize_list_item_bgcolor = 2131165206;
    public static final int umeng_socialize_list_item_textcolor = 2131165205;
    public static final int umeng_socialize_text_friends_list = 2131165210;
    public static final int umeng_socialize_text_share_content = 2131165211;
    public static final int umeng_socialize_text_time = 2131165208;
    public static final int umeng_socialize_text_title = 2131165209;
    public static final int umeng_socialize_text_ucenter = 2131165213;
    public static final int umeng_socialize_ucenter_bg = 2131165212;
    /**
     * renritec_text_color is entry 33, directly after renritec_transparent at entry 32, which
     * follows the umeng_socialize_ block.
     */
    public static final int renritec_text_color = 2131165217;
    public static final int renritec_transparent = 2131165216;
    public static final int view_front_bg_color = 2131165243;
    /**
     * The viewfinder entries are 54 through 56, directly after transparent at entry 53.
     */
    public static final int viewfinder_frame = 2131165238;
    public static final int viewfinder_laser = 2131165239;
    public static final int viewfinder_mask = 2131165240;
    public static final int whats_on_separator = 2131165192;
    public static final int white = 2131165241;
    public static final int yellow = 2131165252;

    /**
     * Instances carry no state; all data lives in the static constants.
     */
    public R$color() {
    }
}
