/*
 * Maps string resource names to integer ids, held as public static ints that lack final and so can
 * be reassigned. The names cover button labels, status and error messages, preference titles and
 * summaries, result type labels, Wi-Fi messages, and the QR sweep and login texts. The login
 * result handler toasts several of them and passes their text to its log reports.
 */
package giant.jerryc;

public final class R$string {
    /**
     * The login result handler toasts a string of this name for result code -1 and logs its text
     * as a warning.
     */
    public static int account_not_exited = 2131362024;
    public static int app_name = 2131362051;
    public static int app_picker_name = 2131361901;
    public static int back = 2131361812;
    public static int bookmark_picker_name = 2131361902;
    public static int button_add_calendar = 2131361903;
    public static int button_add_contact = 2131361904;
    public static int button_back = 2131361905;
    public static int button_book_search = 2131361906;
    public static int button_cancel = 2131361907;
    public static int button_clipboard_empty = 2131361908;
    public static int button_custom_product_search = 2131361909;
    public static int button_dial = 2131361910;
    public static int button_done = 2131361911;
    public static int button_email = 2131361912;
    public static int button_get_directions = 2131361913;
    public static int button_google_shopper = 2131361914;
    public static int button_mms = 2131361915;
    public static int button_ok = 2131361916;
    public static int button_open_browser = 2131361917;
    public static int button_product_search = 2131361918;
    public static int button_read_book = 2131361919;
    public static int button_search_book_contents = 2131361920;
    public static int button_share_app = 2131361921;
    public static int button_share_bookmark = 2131361922;
    public static int button_share_by_email = 2131361923;
    public static int button_share_by_sms = 2131361924;
    public static int button_share_clipboard = 2131361925;
    public static int button_share_contact = 2131361926;
    public static int button_show_map = 2131361927;
    public static int button_sms = 2131361928;
    public static int button_web_search = 2131361929;
    public static int button_wifi = 2131361930;
    public static int contents_contact = 2131361931;
    public static int contents_email = 2131361932;
    public static int contents_location = 2131361933;
    public static int contents_phone = 2131361934;
    public static int contents_sms = 2131361935;
    public static int contents_text = 2131361936;
    public static int edit = 2131362029;
    public static int history_clear_text = 2131361937;
    public static int history_email_title = 2131361938;
    public static int history_send = 2131361939;
    public static int history_title = 2131361940;
    public static int invalid_qrcode_login = 2131362040;
    /**
     * The handler shows this name whenever an incoming message carries a non-null obj, before the
     * code-specific toast.
     */
    public static int login_error = 2131362035;
    /**
     * This name is toasted for code 0x10, which also covers network errors and unparsable login
     * responses.
     */
    public static int login_time_out = 2131362034;
    public static int login_title = 2131361900;
    public static int menu_about = 2131361941;
    public static int menu_help = 2131361942;
    public static int menu_history = 2131361943;
    public static int menu_settings = 2131361944;
    public static int menu_share = 2131361945;
    public static int msg_about = 2131361946;
    public static int msg_buggy = 2131361947;
    public static int msg_bulk_mode_scanned = 2131361948;
    public static int msg_camera_framework_bug = 2131361949;
    public static int msg_default_contents = 2131361950;
    public static int msg_default_format = 2131361951;
    public static int msg_default_meta = 2131361952;
    public static int msg_default_mms_subject = 2131361953;
    public static int msg_default_status = 2131361954;
    public static int msg_default_time = 2131361955;
    public static int msg_default_type = 2131361956;
    public static int msg_encode_barcode_failed = 2131361957;
    public static int msg_encode_contents_failed = 2131361958;
    public static int msg_google_shopper_missing = 2131361959;
    public static int msg_install_google_shopper = 2131361960;
    public static int msg_intent_failed = 2131361961;
    public static int msg_loading_apps = 2131361962;
    public static int msg_not_our_results = 2131361963;
    public static int msg_redirect = 2131361964;
    public static int msg_sbc_book_not_searchable = 2131361965;
    public static int msg_sbc_failed = 2131361966;
    public static int msg_sbc_no_page_returned = 2131361967;
    public static int msg_sbc_page = 2131361968;
    public static int msg_sbc_searching_book = 2131361969;
    public static int msg_sbc_snippet_unavailable = 2131361970;
    public static int msg_sbc_unknown_page = 2131361971;
    public static int msg_share_explanation = 2131361972;
    public static int msg_share_subject_line = 2131361973;
    public static int msg_share_text = 2131361974;
    public static int msg_unmount_usb = 2131361975;
    public static int preferences_actions_title = 2131361976;
    public static int preferences_bulk_mode_summary = 2131361977;
    public static int preferences_bulk_mode_title = 2131361978;
    public static int preferences_copy_to_clipboard_title = 2131361979;
    public static int preferences_custom_product_search_summary = 2131361980;
    public static int preferences_custom_product_search_title = 2131361981;
    public static int preferences_decode_1D_title = 2131361982;
    public static int preferences_decode_Data_Matrix_title = 2131361983;
    public static int preferences_decode_QR_title = 2131361984;
    public static int preferences_front_light_summary = 2131361985;
    public static int preferences_front_light_title = 2131361986;
    public static int preferences_general_title = 2131361987;
    public static int preferences_name = 2131361988;
    public static int preferences_play_beep_title = 2131361989;
    public static int preferences_remember_duplicates_summary = 2131361990;
    public static int preferences_remember_duplicates_title = 2131361991;
    public static int preferences_result_title = 2131361994;
    public static int preferences_reverse_image_summary = 2131361992;
    public static int preferences_reverse_image_title = 2131361993;
    public static int preferences_scanning_title = 2131361995;
    public static int preferences_supplemental_summary = 2131361996;
    public static int preferences_supplemental_title = 2131361997;
    public static int preferences_vibrate_title = 2131361998;
    public static int qrcode_bottom_tip = 2131362037;
    public static int qrcode_title = 2131362038;
    public static int qrcode_token_error = 2131362033;
    public static int result_address_book = 2131361999;
    public static int result_calendar = 2131362000;
    public static int result_email_address = 2131362001;
    public static int result_geo = 2131362002;
    public static int result_isbn = 2131362003;
    public static int result_product = 2131362004;
    public static int result_sms = 2131362005;
    public static int result_tel = 2131362006;
    public static int result_text = 2131362007;
    public static int result_uri = 2131362008;
    public static int result_wifi = 2131362009;
    public static int sbc_name = 2131362010;
    public static int share_name = 2131362011;
    public static int sweep = 2131362030;
    public static int sweep_content = 2131362032;
    public static int sweep_success = 2131362028;
    public static int sweep_time_out = 2131362036;
    public static int sweep_url_link = 2131362031;
    public static int title_about = 2131362012;
    /**
     * This name is toasted and logged for code -2.
     */
    public static int varify_error = 2131362025;
    /**
     * This name is toasted for code 1, the only handled code that sends no log.
     */
    public static int varify_success = 2131362026;
    /**
     * This name is toasted and logged for code 2.
     */
    public static int varify_sucess_need_update = 2131362027;
    public static int wa_name = 2131362013;
    public static int waitting_message = 2131362039;
    public static int wifi_changing_network = 2131362014;
    public static int wifi_connect_failed = 2131362020;
    public static int wifi_connected = 2131362015;
    public static int wifi_creating_network = 2131362016;
    public static int wifi_modifying_network = 2131362017;
    public static int wifi_ssid_label = 2131362021;
    public static int wifi_ssid_missing = 2131362018;
    public static int wifi_type_incorrect = 2131362019;
    public static int wifi_type_label = 2131362022;
    public static int zxing_url = 2131362023;
}
