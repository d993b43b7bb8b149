/*
 * Maps each named app resource to a fixed int id, with one nested class per kind of resource:
 * colors, dimensions, drawables, view ids, layouts, menu, raw sound, strings, styles, styleable
 * attributes and preference XML. Callers pass these ints to Android resource APIs such as
 * Context.getString or setContentView. A lookup works only while each value matches the resource
 * table packaged with the app. Nothing here holds state, and nothing runs at class load except
 * creating the empty styleable array; every other member is a compile-time constant.
 */
package giant.jerryc;

/**
 * Every int field below is static final with a literal initializer, so the Java compiler copies
 * its value into each class that reads it. Changing a number here therefore has no effect on
 * callers until they are recompiled. The same property lets these ids appear as case labels in
 * switch statements. The class and all its nested classes are final and declare only static
 * fields, so they are only ever read statically.
 */
public final class R {

    /**
     * Color ids fill the consecutive run 2131230720 to 2131230749: thirty names and thirty values,
     * each used once. Fields are ordered by name rather than by value, so black (2131230744) comes
     * first although contents_text (2131230720) is the lowest. No code should assume that the next
     * field holds the next id.
     */
    public static final class color {
        public static final int black = 2131230744;
        public static final int contents_text = 2131230720;
        public static final int encode_view = 2131230721;
        public static final int help_button_view = 2131230722;
        public static final int help_view = 2131230723;
        public static final int possible_result_points = 2131230724;
        /**
         * red, at 2131230749, is the top of the color block. white (2131230743) and black
         * (2131230744) are neighbours by value even though they sit at opposite ends of this list.
         */
        public static final int red = 2131230749;
        public static final int result_image_border = 2131230725;
        public static final int result_minor_text = 2131230726;
        public static final int result_points = 2131230727;
        public static final int result_text = 2131230728;
        public static final int result_view = 2131230729;
        public static final int sbc_header_text = 2131230730;
        public static final int sbc_header_view = 2131230731;
        /**
         * sbc_layout_view is 2131230733 while sbc_list_item is 2131230732, so here name order and
         * numeric order diverge; status_text (2131230738) and status_view (2131230737) do the same
         * a few lines below.
         */
        public static final int sbc_layout_view = 2131230733;
        public static final int sbc_list_item = 2131230732;
        public static final int sbc_page_number_text = 2131230734;
        public static final int sbc_snippet_text = 2131230735;
        public static final int share_text = 2131230736;
        public static final int status_text = 2131230738;
        public static final int status_view = 2131230737;
        public static final int text_grey_color = 2131230746;
        public static final int text_title_color = 2131230747;
        public static final int transparent = 2131230739;
        public static final int transparent_background = 2131230748;
        public static final int view_front_bg_color = 2131230745;
        public static final int viewfinder_frame = 2131230740;
        public static final int viewfinder_laser = 2131230741;
        public static final int viewfinder_mask = 2131230742;
        public static final int white = 2131230743;
    }

    /**
     * There are three dimension ids, 2131296256 to 2131296258. Because the fields sort by name,
     * they appear in descending value: padding_large is 258, padding_medium is 257 and
     * padding_small is 256.
     */
    public static final class dimen {
        public static final int padding_large = 2131296258;
        public static final int padding_medium = 2131296257;
        public static final int padding_small = 2131296256;
    }

    /**
     * Drawable ids lie between 2130837516 and 2130837697 with wide gaps; for example, edit is
     * 2130837530 right after back at 2130837517. An id therefore cannot be derived from a
     * neighbour by adding one, and each one must be referenced by name.
     */
    public static final class drawable {
        public static final int arrow = 2130837516;
        public static final int back = 2130837517;
        public static final int edit = 2130837530;
        public static final int ic_launcher = 2130837546;
        public static final int qrcode_login_tab_bg = 2130837624;
        public static final int scan_line = 2130837629;
        public static final int scanner_frame = 2130837630;
        public static final int sweep_bg = 2130837642;
        public static final int text_view_border = 2130837649;
        public static final int tips = 2130837653;
        public static final int top_tab_bg = 2130837654;
        public static final int view_bg = 2130837693;
        public static final int view_bg_color = 2130837694;
        public static final int white_bg = 2130837697;
    }

    /**
     * Item ids here run from 2131361792 up to 2131362317. They are plain ints matched against the
     * ids given to views and menu items, so findViewById with one of them returns null when the
     * current layout has no view with that id.
     */
    public static final class id {
        public static final int arrow = 2131361811;
        /**
         * auto_focus, decode, decode_failed, decode_succeeded, launch_product_query, quit,
         * restart_preview, return_scan_result, both search_book_contents ids and topLayout form
         * one consecutive block of eleven values, 2131361792 to 2131361802. This block is separate
         * from the next id, arrow at 2131361811, and uniqueness across the whole class is what
         * lets one int stand for one item.
         */
        public static final int auto_focus = 2131361792;
        public static final int backButton = 2131361954;
        public static final int bottomTransparentView = 2131361950;
        public static final int contentHeader = 2131362229;
        public static final int contentLayout = 2131362228;
        public static final int contentText = 2131362230;
        public static final int contents_text_view = 2131362011;
        public static final int decode = 2131361793;
        public static final int decode_failed = 2131361794;
        public static final int decode_succeeded = 2131361795;
        public static final int editButton = 2131362261;
        public static final int encode_view = 2131362009;
        public static final int frameLayout = 2131361945;
        public static final int imageView1 = 2131361952;
        public static final int image_view = 2131362010;
        public static final int launch_product_query = 2131361796;
        public static final int leftTransparentView = 2131361947;
        public static final int listViewHeader = 2131362226;
        public static final int menu_settings = 2131362317;
        public static final int preview_view = 2131361946;
        public static final int progressBar = 2131362020;
        public static final int quit = 2131361797;
        public static final int relativeLayoutResult = 2131361953;
        public static final int restart_preview = 2131361798;
        public static final int return_scan_result = 2131361799;
        public static final int rightTransparentView = 2131361948;
        public static final int search_book_contents_failed = 2131361800;
        public static final int search_book_contents_succeeded = 2131361801;
        public static final int textViewResult = 2131361956;
        public static final int titelButton = 2131361955;
        public static final int topImage = 2131361944;
        public static final int topLayout = 2131361802;
        public static final int topTitle = 2131362262;
        public static final int topTransparentView = 2131361949;
        public static final int urlLayout = 2131362225;
        public static final int urlList = 2131362227;
        public static final int urlText = 2131362301;
        public static final int viewfinder_view = 2131361951;
    }

    /**
     * Layout ids are passed to inflation calls or setContentView. Their values run from 2130903058
     * to 2130903137 with gaps, so, as with drawables, none can be computed from another.
     */
    public static final class layout {
        public static final int capture = 2130903058;
        public static final int capture1 = 2130903059;
        public static final int encode = 2130903070;
        public static final int main = 2130903084;
        public static final int progerss_dialog = 2130903107;
        public static final int qrcode_sweep_result = 2130903109;
        public static final int top_tab = 2130903127;
        public static final int url_list_itme = 2130903137;
    }

    /**
     * A single menu resource id still gets its own nested type, so it is reached as R.menu.enter
     * in the same way as ids of the other kinds.
     */
    public static final class menu {
        public static final int enter = 2131558400;
    }

    /**
     * A raw resource is read back as an uncompressed byte stream, for example through
     * Resources.openRawResource, using this id.
     */
    public static final class raw {
        public static final int beep = 2131099649;
    }

    /**
     * String ids run from app_name at 2131165184 up to invalid_qrcode_login at 2131165326.
     * getString with one of them returns the text for the device's current locale; the ids
     * themselves carry no text, and a string that takes arguments needs a formatting call instead.
     */
    public static final class string {
        public static final int account_not_exited = 2131165309;
        public static final int app_name = 2131165184;
        public static final int app_picker_name = 2131165186;
        public static final int back = 2131165314;
        public static final int bookmark_picker_name = 2131165187;
        public static final int button_add_calendar = 2131165188;
        public static final int button_add_contact = 2131165189;
        public static final int button_back = 2131165190;
        public static final int button_book_search = 2131165191;
        public static final int button_cancel = 2131165192;
        public static final int button_clipboard_empty = 2131165193;
        public static final int button_custom_product_search = 2131165194;
        public static final int button_dial = 2131165195;
        public static final int button_done = 2131165196;
        public static final int button_email = 2131165197;
        public static final int button_get_directions = 2131165198;
        public static final int button_google_shopper = 2131165199;
        public static final int button_mms = 2131165200;
        public static final int button_ok = 2131165201;
        public static final int button_open_browser = 2131165202;
        public static final int button_product_search = 2131165203;
        public static final int button_read_book = 2131165204;
        public static final int button_search_book_contents = 2131165205;
        public static final int button_share_app = 2131165206;
        public static final int button_share_bookmark = 2131165207;
        public static final int button_share_by_email = 2131165208;
        public static final int button_share_by_sms = 2131165209;
        public static final int button_share_clipboard = 2131165210;
        public static final int button_share_contact = 2131165211;
        public static final int button_show_map = 2131165212;
        public static final int button_sms = 2131165213;
        public static final int button_web_search = 2131165214;
        public static final int button_wifi = 2131165215;
        public static final int contents_contact = 2131165216;
        public static final int contents_email = 2131165217;
        public static final int contents_location = 2131165218;
        public static final int contents_phone = 2131165219;
        public static final int contents_sms = 2131165220;
        public static final int contents_text = 2131165221;
        public static final int edit = 2131165315;
        public static final int history_clear_text = 2131165222;
        public static final int history_email_title = 2131165223;
        public static final int history_send = 2131165224;
        public static final int history_title = 2131165225;
        public static final int invalid_qrcode_login = 2131165326;
        public static final int login_error = 2131165321;
        public static final int login_time_out = 2131165320;
        public static final int login_title = 2131165185;
        public static final int menu_about = 2131165226;
        public static final int menu_help = 2131165227;
        public static final int menu_history = 2131165228;
        public static final int menu_settings = 2131165229;
        public static final int menu_share = 2131165230;
        public static final int msg_about = 2131165231;
        public static final int msg_buggy = 2131165232;
        public static final int msg_bulk_mode_scanned = 2131165233;
        public static final int msg_camera_framework_bug = 2131165234;
        public static final int msg_default_contents = 2131165235;
        public static final int msg_default_format = 2131165236;
        public static final int msg_default_meta = 2131165237;
        public static final int msg_default_mms_subject = 2131165238;
        public static final int msg_default_status = 2131165239;
        public static final int msg_default_time = 2131165240;
        public static final int msg_default_type = 2131165241;
        public static final int msg_encode_barcode_failed = 2131165242;
        public static final int msg_encode_contents_failed = 2131165243;
        public static final int msg_google_shopper_missing = 2131165244;
        public static final int msg_install_google_shopper = 2131165245;
        public static final int msg_intent_failed = 2131165246;
        public static final int msg_loading_apps = 2131165247;
        public static final int msg_not_our_results = 2131165248;
        public static final int msg_redirect = 2131165249;
        public static final int msg_sbc_book_not_searchable = 2131165250;
        public static final int msg_sbc_failed = 2131165251;
        public static final int msg_sbc_no_page_returned = 2131165252;
        public static final int msg_sbc_page = 2131165253;
        public static final int msg_sbc_searching_book = 2131165254;
        public static final int msg_sbc_snippet_unavailable = 2131165255;
        public static final int msg_sbc_unknown_page = 2131165256;
        public static final int msg_share_explanation = 2131165257;
        public static final int msg_share_subject_line = 2131165258;
        public static final int msg_share_text = 2131165259;
        public static final int msg_unmount_usb = 2131165260;
        public static final int preferences_actions_title = 2131165261;
        public static final int preferences_bulk_mode_summary = 2131165262;
        public static final int preferences_bulk_mode_title = 2131165263;
        public static final int preferences_copy_to_clipboard_title = 2131165264;
        public static final int preferences_custom_product_search_summary = 2131165265;
        public static final int preferences_custom_product_search_title = 2131165266;
        public static final int preferences_decode_1D_title = 2131165267;
        public static final int preferences_decode_Data_Matrix_title = 2131165268;
        public static final int preferences_decode_QR_title = 2131165269;
        public static final int preferences_front_light_summary = 2131165270;
        public static final int preferences_front_light_title = 2131165271;
        public static final int preferences_general_title = 2131165272;
        public static final int preferences_name = 2131165273;
        public static final int preferences_play_beep_title = 2131165274;
        public static final int preferences_remember_duplicates_summary = 2131165275;
        public static final int preferences_remember_duplicates_title = 2131165276;
        /**
         * preferences_result_title (2131165279) is listed before preferences_reverse_image_summary
         * (2131165277) and preferences_reverse_image_title (2131165278) although its value is
         * higher, again because fields sort by name.
         */
        public static final int preferences_result_title = 2131165279;
        public static final int preferences_reverse_image_summary = 2131165277;
        public static final int preferences_reverse_image_title = 2131165278;
        public static final int preferences_scanning_title = 2131165280;
        public static final int preferences_supplemental_summary = 2131165281;
        public static final int preferences_supplemental_title = 2131165282;
        public static final int preferences_vibrate_title = 2131165283;
        public static final int qrcode_bottom_tip = 2131165323;
        public static final int qrcode_title = 2131165324;
        public static final int qrcode_token_error = 2131165319;
        public static final int result_address_book = 2131165284;
        public static final int result_calendar = 2131165285;
        public static final int result_email_address = 2131165286;
        public static final int result_geo = 2131165287;
        public static final int result_isbn = 2131165288;
        public static final int result_product = 2131165289;
        public static final int result_sms = 2131165290;
        public static final int result_tel = 2131165291;
        public static final int result_text = 2131165292;
        public static final int result_uri = 2131165293;
        public static final int result_wifi = 2131165294;
        public static final int sbc_name = 2131165295;
        public static final int share_name = 2131165296;
        public static final int sweep = 2131165316;
        public static final int sweep_content = 2131165318;
        public static final int sweep_success = 2131165313;
        public static final int sweep_time_out = 2131165322;
        public static final int sweep_url_link = 2131165317;
        public static final int title_about = 2131165297;
        public static final int varify_error = 2131165310;
        public static final int varify_success = 2131165311;
        public static final int varify_sucess_need_update = 2131165312;
        public static final int wa_name = 2131165298;
        public static final int waitting_message = 2131165325;
        public static final int wifi_changing_network = 2131165299;
        public static final int wifi_connect_failed = 2131165305;
        public static final int wifi_connected = 2131165300;
        public static final int wifi_creating_network = 2131165301;
        public static final int wifi_modifying_network = 2131165302;
        public static final int wifi_ssid_label = 2131165306;
        public static final int wifi_ssid_missing = 2131165303;
        public static final int wifi_type_incorrect = 2131165304;
        public static final int wifi_type_label = 2131165307;
        public static final int zxing_url = 2131165308;
    }

    /**
     * Style ids are two consecutive values. A theme id such as AppTheme is applied through
     * setTheme or a theme attribute, not read as a number.
     */
    public static final class style {
        public static final int AppTheme = 2131427328;
        public static final int Transparent = 2131427329;
    }

    /**
     * Styleable entries are arrays of attribute ids rather than single ids. ViewfinderView has
     * length zero, so reading any index of it throws ArrayIndexOutOfBoundsException, and a
     * TypedArray obtained with it holds no attributes.
     */
    public static final class styleable {
        public static final int[] ViewfinderView = new int[0];
    }

    /**
     * This is the only XML resource id; it is read through Resources.getXml or a preference
     * loader.
     */
    public static final class xml {
        public static final int preferences = 2131034112;
    }
}
