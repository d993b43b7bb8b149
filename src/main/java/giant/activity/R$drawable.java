/*
 * Maps each drawable resource name to the int id Android uses to find it, one public static final
 * int per name, with no methods or shared state. Each value keeps 0x7F in its top byte and 0x02 in
 * the next, so its low 16 bits give the entry index, found as id minus 2130837504. Most fields
 * form one run, entries 0 to 566, whose ids rise by one per field in declaration order. Eleven
 * fields spread through the file take entries 567 to 577 instead, so all 578 ids are distinct.
 */
package giant.activity;

/**
 * Each field is a constant variable in the Java sense, so code compiled against this class copies
 * the number into its own bytecode instead of reading the field at run time. A changed value here
 * therefore reaches only callers that are compiled again. A value that no longer matches the
 * packaged resource table makes a lookup by that number find a different entry or none. Since the
 * class holds only static constants, a reference such as R$drawable.back needs no instance.
 */
public final class R$drawable
{
	/**
	 * Entry 0 of the drawable type: 2130837504 equals 0x7F020000, so subtracting it from any value
	 * in this class leaves the entry index. Here the result is 0, the lowest id in the file; no
	 * field holds a smaller value.
	 */
	public static final int abc_ab_share_pack_holo_dark = 2130837504;
	/**
	 * Entry 1, one above the field before it. Through the main run each declared field adds
	 * exactly one, so a field's entry index there equals the count of main-run fields declared
	 * above it; about_logo, declared next, gives 2130837506, entry 2.
	 */
	public static final int abc_cab_background_top_holo_light = 2130837505;

	public static final int about_logo = 2130837506;
	
	public static final int account_switch = 2130837507;
	
	public static final int account_tab_bg_ = 2130837508;
	
	public static final int account_tab_press_bg = 2130837509;
	
	public static final int account_view_border = 2130837510;
	
	/**
	 * Entry 7, from 2130837511 minus 2130837504. The actionbar_ fields declared after it take
	 * entries 8 to 15 in declaration order, ending with actionbar_compat_separator at 2130837519.
	 */
	public static final int actionbar_back_indicator = 2130837511;
	
	public static final int actionbar_background = 2130837512;
	
	public static final int actionbar_btn = 2130837513;
	
	public static final int actionbar_btn_normal = 2130837514;
	
	public static final int actionbar_btn_pressed = 2130837515;
	
	public static final int actionbar_compat_background = 2130837516;
	
	public static final int actionbar_compat_button = 2130837517;
	
	public static final int actionbar_compat_logo = 2130837518;
	
	public static final int actionbar_compat_separator = 2130837519;
	
	public static final int ad_default_cc = 2130837520;
	
	public static final int add_account = 2130837521;
	
	public static final int add_account_view_border = 2130837522;
	
	public static final int adjust_time = 2130837523;
	
	public static final int app_icon = 2130837524;
	
	/**
	 * arrawleft (entry 21) and arrowleft (entry 24) are separate fields with separate ids, with
	 * arrow and arrow_press at entries 22 and 23 between them. A reference to one never reaches
	 * the drawable of the other, so the two names are not interchangeable.
	 */
	public static final int arrawleft = 2130837525;
	
	public static final int arrow = 2130837526;
	
	public static final int arrow_press = 2130837527;
	
	public static final int arrowleft = 2130837528;
	
	public static final int back = 2130837529;
	
	public static final int backbtn_press = 2130837530;
	
	public static final int bg = 2130837531;
	
	/**
	 * black falls outside the alphabetical run. Its id 2130838075 (0x7F02023B, entry 571) lies
	 * past zhengtu2 at 2130838070 (entry 566), which is the last id of the run. The same holds for
	 * ltgray, ltyellow, transparent, transparent_background, list_background, both namcard_picker
	 * entries, both renritec_myactivity_dialog entries and widget_edit_block_bg_normal. Their ids
	 * fill 2130838071 through 2130838081 in no name order. Neither a field's place in this file
	 * nor the spelling of its name predicts its id.
	 */
	public static final int black = 2130838075;
	
	/**
	 * Entry 28 follows bg at entry 27 with no gap. black, declared between them, takes no slot in
	 * the main run, so moving or removing black leaves both of these ids unchanged.
	 */
	public static final int bottom_tab_background = 2130837532;
	
	public static final int btn_bg_pressed = 2130837533;
	
	public static final int btn_bg_selected = 2130837534;
	
	public static final int btn_buy = 2130837535;
	
	public static final int btn_check = 2130837536;
	
	public static final int button_back = 2130837537;
	
	public static final int button_back_v1 = 2130837538;
	
	public static final int button_back_v2 = 2130837539;
	
	public static final int button_listview_item = 2130837540;
	
	public static final int button_login_register = 2130837541;
	
	public static final int button_pay = 2130837542;
	
	public static final int button_unbind = 2130837543;
	
	public static final int charge_gray_icon = 2130837544;
	
	public static final int check = 2130837545;
	
	public static final int check_button_background = 2130837546;
	
	public static final int check_button_normal = 2130837547;
	
	public static final int check_button_selected = 2130837548;
	
	public static final int checkon = 2130837549;
	
	public static final int circle_green_16 = 2130837550;
	
	public static final int close_preview = 2130837551;
	
	public static final int default_user_ico = 2130837552;
	
	public static final int device = 2130837553;
	
	public static final int dialog_bg_blue = 2130837554;
	
	public static final int dialog_body = 2130837555;
	
	public static final int dialog_footer = 2130837556;
	
	public static final int dialog_title = 2130837557;
	
	public static final int discount_cc = 2130837558;
	
	public static final int edit_text_bg = 2130837559;
	
	public static final int edit_text_view_normal_border = 2130837560;
	
	public static final int edit_text_view_selected_border = 2130837561;
	
	public static final int fixed_box = 2130837562;
	
	public static final int friend_line = 2130837563;
	
	public static final int game_cover = 2130837564;
	
	public static final int game_life_tab_bg = 2130837565;
	
	public static final int game_life_tab_bg_pressed = 2130837566;
	
	public static final int game_not_install = 2130837567;
	
	public static final int gamm_ads_closed = 2130837568;
	
	public static final int gamm_center_choujian_3 = 2130837569;
	
	/**
	 * gamm_center_editor_1 and gamm_center_editor_4 hold adjacent ids, entries 66 and 67, so the
	 * digit in a name does not step the id: the suffixes differ by three but the values differ by
	 * one. The gamm_ fields as a whole take entries 64 to 74.
	 */
	public static final int gamm_center_editor_1 = 2130837570;
	
	public static final int gamm_center_editor_4 = 2130837571;
	
	public static final int gamm_center_middle_1 = 2130837572;
	
	public static final int gamm_center_pay_2 = 2130837573;
	
	public static final int gamm_coupon_icon = 2130837574;
	
	public static final int gamm_default = 2130837575;
	
	public static final int gamm_jifeng_icon = 2130837576;
	
	public static final int gamm_user_center = 2130837577;
	
	public static final int gamm_user_center_pay = 2130837578;
	
	public static final int goicon = 2130837579;
	
	public static final int greenbtn = 2130837580;
	
	public static final int greenbtn_press = 2130837581;
	
	public static final int gtk_media_pause = 2130837582;
	
	public static final int gtk_media_play = 2130837583;
	
	public static final int guide_round = 2130837584;
	
	/**
	 * help1, help2 and help3 take entries 81, 82 and 83, so the numeric suffix and the id rise
	 * together here; that match holds only because no other field is declared between them.
	 */
	public static final int help1 = 2130837585;
	
	public static final int help2 = 2130837586;
	
	public static final int help3 = 2130837587;
	
	public static final int home = 2130837588;
	
	public static final int ic_title_home_default = 2130837589;
	
	public static final int ic_title_refresh_default = 2130837590;
	
	public static final int ic_title_share_default = 2130837591;
	
	public static final int icon = 2130837592;
	
	public static final int icon_download = 2130837593;
	
	public static final int icon_speech = 2130837594;
	
	/**
	 * image_0 through image_9 hold 2130837595 to 2130837604, entries 91 to 100, in suffix order.
	 * Because the ten ids are consecutive, image_0 + n equals the field image_n for n from 0 to 9;
	 * for n = 3 that is 2130837598, the value of image_3, while n = 10 gives 2130837605, the id of
	 * image_view_border.
	 */
	public static final int image_0 = 2130837595;
	
	public static final int image_1 = 2130837596;
	
	public static final int image_2 = 2130837597;
	
	public static final int image_3 = 2130837598;
	
	public static final int image_4 = 2130837599;
	
	public static final int image_5 = 2130837600;
	
	public static final int image_6 = 2130837601;
	
	public static final int image_7 = 2130837602;
	
	public static final int image_8 = 2130837603;
	
	public static final int image_9 = 2130837604;
	
	public static final int image_view_border = 2130837605;
	
	public static final int img_check_editor = 2130837606;
	
	public static final int info_title = 2130837607;
	
	public static final int infoicon = 2130837608;
	
	public static final int integration = 2130837609;
	
	public static final int iphone_img = 2130837610;
	
	public static final int iphone_info = 2130837611;
	
	public static final int jianghu = 2130837612;
	
	public static final int left = 2130837613;
	
	public static final int left_arrow = 2130837614;
	
	public static final int left_bottom_img = 2130837615;
	
	public static final int left_top_img = 2130837616;
	
	/**
	 * line ends a stretch at entry 113. The three fields declared next belong to the tail group,
	 * so list_default_icon, declared after them, continues the run at entry 114.
	 */
	public static final int line = 2130837617;
	
	/**
	 * Tail entry 575, from 2130838079 minus 2130837504. It lies above every main-run id, so its
	 * place between line and list_default_icon has no bearing on its value.
	 */
	public static final int list_background = 2130838079;
	
	/**
	 * The two namcard_picker fields hold the two highest ids in the file, 2130838081 (entry 577)
	 * and 2130838080 (entry 576), and are declared in descending id order: hover comes first yet
	 * carries the larger number. So normal plus one gives hover, not the other way round.
	 */
	public static final int namcard_picker_bkg_hover = 2130838081;
	
	public static final int namcard_picker_bkg_normal = 2130838080;
	
	public static final int list_default_icon = 2130837618;
	
	public static final int list_normal_select = 2130837619;
	
	public static final int list_normal_unselect = 2130837620;
	
	public static final int lock_icon = 2130837621;
	
	public static final int locus_arrow = 2130837622;
	
	public static final int locus_arrow1 = 2130837623;
	
	public static final int locus_line1 = 2130837624;
	
	public static final int locus_line_error = 2130837625;
	
	public static final int locus_line_semicircle = 2130837626;
	
	public static final int locus_line_semicircle_error = 2130837627;
	
	public static final int locus_round_click1 = 2130837628;
	
	public static final int locus_round_click_error = 2130837629;
	
	public static final int locus_round_original = 2130837630;
	
	public static final int login_editor_input = 2130837631;
	
	public static final int login_message_notice = 2130837632;
	
	public static final int login_paopao = 2130837633;
	
	public static final int login_paopao_closed = 2130837634;
	
	public static final int login_rigster_select = 2130837635;
	
	public static final int login_rigster_unselect = 2130837636;
	
	public static final int login_tab_background = 2130837637;
	
	public static final int login_tab_bg = 2130837638;
	
	public static final int login_tab_bg_press = 2130837639;
	
	public static final int login_tab_speed = 2130837640;
	
	public static final int login_table_bg = 2130837641;
	
	public static final int login_view_border = 2130837642;
	
	public static final int logo = 2130837643;
	
	/**
	 * ltgray and ltyellow take tail entries 569 and 570, one apart, while logo above them (entry
	 * 139) and main_bg below them (entry 140) stay adjacent in the main run.
	 */
	public static final int ltgray = 2130838073;
	
	public static final int ltyellow = 2130838074;
	
	public static final int main_bg = 2130837644;
	
	public static final int main_title = 2130837645;
	
	public static final int meiyu = 2130837646;
	
	public static final int menu_help = 2130837647;
	
	public static final int menu_quit = 2130837648;
	
	public static final int menu_switch = 2130837649;
	
	public static final int message_privilege = 2130837650;
	
	public static final int message_tab = 2130837651;
	
	public static final int message_tab_background = 2130837652;
	
	public static final int message_tab_press = 2130837653;
	
	public static final int mobile_pay = 2130837654;
	
	public static final int more_tab_background = 2130837655;
	
	public static final int more_tab_bg = 2130837656;
	
	public static final int more_tab_bg_press = 2130837657;
	
	public static final int msg_white_icon = 2130837658;
	
	public static final int msgbg = 2130837659;
	
	public static final int new_message_icon = 2130837660;
	
	public static final int noti_list_icon = 2130837661;

	public static final int num_cicle_bg = 2130837662;

	public static final int off_line = 2130837663;
	
	public static final int off_line_mind = 2130837664;
	
	public static final int open_account_tab_bg = 2130837665;
	
	public static final int open_account_tab_default_selceted = 2130837666;
	
	public static final int order = 2130837667;
	
	public static final int page_indicator_bg = 2130837668;
	
	public static final int password_prected_icon = 2130837669;
	
	public static final int passwordbord_full = 2130837670;
	
	public static final int pattern_solidline = 2130837671;
	
	public static final int pattern_success = 2130837672;
	
	public static final int patternindicator_grid_focused = 2130837673;
	
	public static final int patternindicator_grid_normal = 2130837674;
	
	public static final int pay_icon_alip = 2130837675;
	
	public static final int phone_bind = 2130837676;
	
	public static final int plan_arm_message = 2130837677;
	
	/**
	 * The plugin_ fields run from plugin_close at entry 174 to plugin_uninstalle_icon at entry
	 * 207, 34 consecutive ids. Pairs such as plugin_close and plugin_close_on sit one apart only
	 * because they are declared next to each other.
	 */
	public static final int plugin_close = 2130837678;
	
	public static final int plugin_close_on = 2130837679;
	
	public static final int plugin_default_icon = 2130837680;
	
	public static final int plugin_dl_pause_on = 2130837681;
	
	public static final int plugin_dl_play = 2130837682;
	
	public static final int plugin_dl_play_on = 2130837683;
	
	public static final int plugin_down_cancel_btn = 2130837684;
	
	public static final int plugin_down_pause_btn = 2130837685;
	
	public static final int plugin_down_restart_btn = 2130837686;
	
	public static final int plugin_download_icon = 2130837687;
	
	public static final int plugin_download_progress = 2130837688;
	
	public static final int plugin_flag_waz = 2130837689;
	
	public static final int plugin_flag_waz_b = 2130837690;
	
	public static final int plugin_head_cover = 2130837691;
	
	public static final int plugin_icon_account = 2130837692;
	
	public static final int plugin_icon_clock = 2130837693;
	
	public static final int plugin_icon_cover = 2130837694;
	
	public static final int plugin_icon_evolope = 2130837695;
	
	public static final int plugin_icon_not_install = 2130837696;
	
	public static final int plugin_icon_reg = 2130837697;
	
	public static final int plugin_icon_scan = 2130837698;
	
	public static final int plugin_icon_search = 2130837699;
	
	public static final int plugin_icon_set_software = 2130837700;
	
	public static final int plugin_icon_update = 2130837701;
	
	public static final int plugin_icon_warn = 2130837702;
	
	public static final int plugin_installed_icon = 2130837703;
	
	public static final int plugin_list_next_icon = 2130837704;
	
	public static final int plugin_package = 2130837705;
	
	public static final int plugin_pause = 2130837706;
	
	public static final int plugin_tab = 2130837707;
	
	public static final int plugin_tab_background = 2130837708;
	
	public static final int plugin_tab_press = 2130837709;
	
	public static final int plugin_title = 2130837710;
	
	public static final int plugin_uninstalle_icon = 2130837711;
	
	public static final int privilege_item = 2130837712;
	
	public static final int privilege_tab_background_ = 2130837713;
	
	public static final int pro_bar = 2130837714;
	
	public static final int process_bg = 2130837715;
	
	/**
	 * progress holds entry 212 and progress_1 to progress_8 follow at entries 213 to 220, so
	 * progress + n gives progress_n for n from 1 to 8. n = 9 lands on progress_right at entry 221,
	 * and n = 0 gives the unsuffixed progress field itself.
	 */
	public static final int progress = 2130837716;
	
	public static final int progress_1 = 2130837717;
	
	public static final int progress_2 = 2130837718;
	
	public static final int progress_3 = 2130837719;
	
	public static final int progress_4 = 2130837720;
	
	public static final int progress_5 = 2130837721;
	
	public static final int progress_6 = 2130837722;
	
	public static final int progress_7 = 2130837723;
	
	public static final int progress_8 = 2130837724;
	
	public static final int progress_right = 2130837725;
	
	public static final int progressbar = 2130837726;
	
	public static final int pwd_switch = 2130837727;
	
	public static final int qrcode_login_tab_bg = 2130837728;
	
	public static final int re_send_bg = 2130837729;
	
	public static final int redbtn = 2130837730;
	
	public static final int redbtn_press = 2130837731;
	
	public static final int reset_pwd_icon = 2130837732;
	
	public static final int right_arrow = 2130837733;
	
	public static final int right_bottom_img = 2130837734;
	
	public static final int right_top_img = 2130837735;
	
	public static final int scan_gray_icon = 2130837736;
	
	public static final int scan_line = 2130837737;
	
	public static final int scanner_frame = 2130837738;
	
	/**
	 * seek_bar_style (entry 235) and seekbar_style (entry 237) are two fields whose names differ
	 * only by an underscore, with seekbar_img at entry 236 between them; each resolves to its own
	 * id.
	 */
	public static final int seek_bar_style = 2130837739;
	
	public static final int seekbar_img = 2130837740;
	
	public static final int seekbar_style = 2130837741;
	
	public static final int shake_umeng_socialize_close = 2130837742;
	
	public static final int shake_umeng_socialize_close_button_style = 2130837743;
	
	public static final int shake_umeng_socialize_close_pressed = 2130837744;
	
	public static final int shake_umeng_socialize_edittext_corner = 2130837745;
	
	public static final int shake_umeng_socialize_imgview_border = 2130837746;
	
	public static final int shake_umeng_socialize_preview_edit_corners_style = 2130837747;
	
	public static final int shake_umeng_socialize_shake_layout_corner = 2130837748;
	
	public static final int shake_umeng_socialize_share_btn_style = 2130837749;
	
	public static final int sina_logo = 2130837750;
	
	public static final int slide_menu_bg = 2130837751;
	
	public static final int sms_icon = 2130837752;
	
	public static final int social_introduce = 2130837753;
	
	public static final int socialize_banner_module = 2130837754;
	
	public static final int software_safe_gamm = 2130837755;
	
	public static final int spinner_arrow = 2130837756;
	
	public static final int spinner_bg = 2130837757;
	
	public static final int start_up_ad_border = 2130837758;
	
	public static final int start_up_first = 2130837759;
	
	public static final int startpwd_gesture_promt = 2130837760;
	
	public static final int step_one = 2130837761;
	
	public static final int step_three = 2130837762;
	
	public static final int step_two = 2130837763;
	
	public static final int success_img = 2130837764;
	
	public static final int sweep_bg = 2130837765;
	
	public static final int switch_button_background = 2130837766;
	
	public static final int switch_off = 2130837767;
	
	public static final int switch_on = 2130837768;
	
	public static final int table_vew_arrow_icon = 2130837769;
	
	public static final int tag_fanye_s1 = 2130837770;
	
	public static final int tag_fanye_s2 = 2130837771;
	
	public static final int tecent_icon = 2130837772;
	
	public static final int test = 2130837773;
	
	public static final int text_view_border = 2130837774;
	
	public static final int third_view_bg = 2130837775;
	
	public static final int thumb = 2130837776;
	
	public static final int tip = 2130837777;
	
	public static final int tips = 2130837778;
	
	public static final int title_btn_back = 2130837779;
	
	public static final int title_common_right_button = 2130837780;
	
	public static final int title_common_right_button_press = 2130837781;
	
	public static final int top_common_title = 2130837782;
	
	public static final int top_tab_bg = 2130837783;
	
	/**
	 * Entry 280. The two transparent fields declared after it draw their ids from the tail, so the
	 * run continues at trusteeship with entry 281.
	 */
	public static final int transanction = 2130837784;
	
	/**
	 * Tail entry 572. transparent_background holds entry 574, and the id between them, 2130838077,
	 * belongs to widget_edit_block_bg_normal at the end of the class, so these two names are not
	 * adjacent ids even though they are declared next to each other.
	 */
	public static final int transparent = 2130838076;
	
	public static final int transparent_background = 2130838078;
	
	public static final int trusteeship = 2130837785;
	
	/**
	 * The fields prefixed umeng_ start here at entry 282 and run without a break to
	 * umeng_strock_bg_high_light at entry 467, so the block covers 186 consecutive ids, 2130837786
	 * to 2130837971.
	 */
	public static final int umeng_common_gradient_green = 2130837786;
	
	public static final int umeng_common_gradient_orange = 2130837787;
	
	public static final int umeng_common_gradient_red = 2130837788;
	
	public static final int umeng_default_avatar = 2130837789;
	
	public static final int umeng_example_shape_gradient_grey_7 = 2130837790;
	
	public static final int umeng_example_shape_hollow_grey = 2130837791;
	
	public static final int umeng_example_socialize_action_icon = 2130837792;
	
	public static final int umeng_example_socialize_personal = 2130837793;
	
	public static final int umeng_example_socialize_wel = 2130837794;
	
	public static final int umeng_fb_arrow_right = 2130837795;
	
	public static final int umeng_fb_back_normal = 2130837796;
	
	public static final int umeng_fb_back_selected = 2130837797;
	
	public static final int umeng_fb_back_selector = 2130837798;
	
	public static final int umeng_fb_bar_bg = 2130837799;
	
	public static final int umeng_fb_btn_bg_selector = 2130837800;
	
	public static final int umeng_fb_conversation_bg = 2130837801;
	
	public static final int umeng_fb_gradient_green = 2130837802;
	
	public static final int umeng_fb_gradient_orange = 2130837803;
	
	public static final int umeng_fb_gray_frame = 2130837804;
	
	public static final int umeng_fb_list_item = 2130837805;
	
	public static final int umeng_fb_list_item_pressed = 2130837806;
	
	public static final int umeng_fb_list_item_selector = 2130837807;
	
	public static final int umeng_fb_logo = 2130837808;
	
	public static final int umeng_fb_point_new = 2130837809;
	
	public static final int umeng_fb_point_normal = 2130837810;
	
	public static final int umeng_fb_reply_left_bg = 2130837811;
	
	public static final int umeng_fb_reply_right_bg = 2130837812;
	
	public static final int umeng_fb_see_list_normal = 2130837813;
	
	public static final int umeng_fb_see_list_pressed = 2130837814;
	
	public static final int umeng_fb_see_list_selector = 2130837815;
	
	public static final int umeng_fb_statusbar_icon = 2130837816;
	
	public static final int umeng_fb_submit_selector = 2130837817;
	
	public static final int umeng_fb_tick_normal = 2130837818;
	
	public static final int umeng_fb_tick_selected = 2130837819;
	
	public static final int umeng_fb_tick_selector = 2130837820;
	
	public static final int umeng_fb_top_banner = 2130837821;
	
	public static final int umeng_fb_user_bubble = 2130837822;
	
	public static final int umeng_fb_write_normal = 2130837823;
	
	public static final int umeng_fb_write_pressed = 2130837824;
	
	public static final int umeng_fb_write_selector = 2130837825;
	
	public static final int umeng_socialize_action_back = 2130837826;
	
	public static final int umeng_socialize_action_back_normal = 2130837827;
	
	public static final int umeng_socialize_action_back_selected = 2130837828;
	
	public static final int umeng_socialize_action_comment_normal = 2130837829;
	
	public static final int umeng_socialize_action_comment_selected = 2130837830;
	
	public static final int umeng_socialize_action_item_bg = 2130837831;
	
	public static final int umeng_socialize_action_like = 2130837832;
	
	public static final int umeng_socialize_action_personal_icon = 2130837833;
	
	public static final int umeng_socialize_action_personal_normal = 2130837834;
	
	public static final int umeng_socialize_action_personal_selected = 2130837835;
	
	public static final int umeng_socialize_action_share_icon = 2130837836;
	
	public static final int umeng_socialize_action_share_normal = 2130837837;
	
	public static final int umeng_socialize_action_share_selected = 2130837838;
	
	public static final int umeng_socialize_action_unlike = 2130837839;
	
	public static final int umeng_socialize_actionbar_bg = 2130837840;
	
	public static final int umeng_socialize_at_button = 2130837841;
	
	public static final int umeng_socialize_at_label_bg = 2130837842;
	
	public static final int umeng_socialize_at_normal = 2130837843;
	
	public static final int umeng_socialize_at_search_bg = 2130837844;
	
	public static final int umeng_socialize_at_selected = 2130837845;
	
	public static final int umeng_socialize_bind_bg = 2130837846;
	
	public static final int umeng_socialize_bind_bt = 2130837847;
	
	public static final int umeng_socialize_bind_select_bg = 2130837848;
	
	public static final int umeng_socialize_button_blue = 2130837849;
	
	public static final int umeng_socialize_button_grey = 2130837850;
	
	public static final int umeng_socialize_button_grey_blue = 2130837851;
	
	public static final int umeng_socialize_button_login = 2130837852;
	
	public static final int umeng_socialize_button_login_normal = 2130837853;
	
	public static final int umeng_socialize_button_login_pressed = 2130837854;
	
	public static final int umeng_socialize_button_red = 2130837855;
	
	public static final int umeng_socialize_button_red_blue = 2130837856;
	
	public static final int umeng_socialize_button_white = 2130837857;
	
	public static final int umeng_socialize_button_white_blue = 2130837858;
	
	public static final int umeng_socialize_checked = 2130837859;
	
	public static final int umeng_socialize_comment_bg = 2130837860;
	
	public static final int umeng_socialize_comment_icon = 2130837861;
	
	public static final int umeng_socialize_comment_item_bg_shape = 2130837862;
	
	public static final int umeng_socialize_comment_normal = 2130837863;
	
	public static final int umeng_socialize_comment_selected = 2130837864;
	
	public static final int umeng_socialize_commnet_header_bg = 2130837865;
	
	public static final int umeng_socialize_default_avatar = 2130837866;
	
	public static final int umeng_socialize_divider_line = 2130837867;
	
	public static final int umeng_socialize_douban_off = 2130837868;
	
	public static final int umeng_socialize_douban_on = 2130837869;
	
	public static final int umeng_socialize_example_setting = 2130837870;
	
	public static final int umeng_socialize_facebook = 2130837871;
	
	public static final int umeng_socialize_facebook_close = 2130837872;
	
	public static final int umeng_socialize_facebook_off = 2130837873;
	
	public static final int umeng_socialize_fetch_image = 2130837874;
	
	public static final int umeng_socialize_fetch_image_disabled = 2130837875;
	
	public static final int umeng_socialize_fetch_location = 2130837876;
	
	public static final int umeng_socialize_fetch_location_disabled = 2130837877;
	
	public static final int umeng_socialize_follow_check = 2130837878;
	
	public static final int umeng_socialize_follow_off = 2130837879;
	
	public static final int umeng_socialize_follow_on = 2130837880;
	
	public static final int umeng_socialize_gmail = 2130837881;
	
	public static final int umeng_socialize_gmail_off = 2130837882;
	
	public static final int umeng_socialize_google = 2130837883;
	
	public static final int umeng_socialize_google_off = 2130837884;
	
	public static final int umeng_socialize_input_bar = 2130837885;
	
	public static final int umeng_socialize_instagram_off = 2130837886;
	
	public static final int umeng_socialize_instagram_on = 2130837887;
	
	public static final int umeng_socialize_laiwang = 2130837888;
	
	public static final int umeng_socialize_laiwang_dynamic = 2130837889;
	
	public static final int umeng_socialize_laiwang_dynamic_gray = 2130837890;
	
	public static final int umeng_socialize_laiwang_gray = 2130837891;
	
	public static final int umeng_socialize_light_bar_bg = 2130837892;
	
	public static final int umeng_socialize_light_bar_bg_pad = 2130837893;
	
	public static final int umeng_socialize_location_grey = 2130837894;
	
	public static final int umeng_socialize_location_ic = 2130837895;
	
	public static final int umeng_socialize_location_mark = 2130837896;
	
	public static final int umeng_socialize_location_off = 2130837897;
	
	public static final int umeng_socialize_location_on = 2130837898;
	
	public static final int umeng_socialize_nav_bar_bg = 2130837899;
	
	public static final int umeng_socialize_nav_bar_bg_pad = 2130837900;
	
	public static final int umeng_socialize_oauth_check = 2130837901;
	
	public static final int umeng_socialize_oauth_check_off = 2130837902;
	
	public static final int umeng_socialize_oauth_check_on = 2130837903;
	
	public static final int umeng_socialize_pulltorefresh_arrow = 2130837904;
	
	public static final int umeng_socialize_pv = 2130837905;
	
	public static final int umeng_socialize_qq_login = 2130837906;
	
	public static final int umeng_socialize_qq_off = 2130837907;
	
	public static final int umeng_socialize_qq_on = 2130837908;
	
	public static final int umeng_socialize_qzone_off = 2130837909;
	
	public static final int umeng_socialize_qzone_on = 2130837910;
	
	public static final int umeng_socialize_refersh = 2130837911;
	
	public static final int umeng_socialize_renren_off = 2130837912;
	
	public static final int umeng_socialize_renren_on = 2130837913;
	
	public static final int umeng_socialize_search_icon = 2130837914;
	
	public static final int umeng_socialize_shape_bt = 2130837915;
	
	public static final int umeng_socialize_shape_cyan = 2130837916;
	
	public static final int umeng_socialize_shape_hollow_grey = 2130837917;
	
	public static final int umeng_socialize_shape_red = 2130837918;
	
	public static final int umeng_socialize_shape_solid_black = 2130837919;
	
	public static final int umeng_socialize_shape_solid_grey = 2130837920;
	
	public static final int umeng_socialize_shape_yellow = 2130837921;
	
	public static final int umeng_socialize_share_music = 2130837922;
	
	public static final int umeng_socialize_share_pic = 2130837923;
	
	public static final int umeng_socialize_share_to_button = 2130837924;
	
	public static final int umeng_socialize_share_transparent_corner = 2130837925;
	
	public static final int umeng_socialize_share_video = 2130837926;
	
	public static final int umeng_socialize_shareboard_item_background = 2130837927;
	
	public static final int umeng_socialize_sidebar_normal = 2130837928;
	
	public static final int umeng_socialize_sidebar_selected = 2130837929;
	
	public static final int umeng_socialize_sidebar_selector = 2130837930;
	
	/**
	 * Off and on pairs such as umeng_socialize_sina_off and umeng_socialize_sina_on hold
	 * consecutive ids, entries 427 and 428, with off first. The pairing comes only from
	 * declaration order; nothing in the values marks which id is the on state.
	 */
	public static final int umeng_socialize_sina_off = 2130837931;
	
	public static final int umeng_socialize_sina_on = 2130837932;
	
	public static final int umeng_socialize_slate_bg = 2130837933;
	
	public static final int umeng_socialize_sms = 2130837934;
	
	public static final int umeng_socialize_sms_off = 2130837935;
	
	public static final int umeng_socialize_switchbutton_bottom = 2130837936;
	
	public static final int umeng_socialize_switchbutton_btn_pressed = 2130837937;
	
	public static final int umeng_socialize_switchbutton_btn_unpressed = 2130837938;
	
	public static final int umeng_socialize_switchbutton_frame = 2130837939;
	
	public static final int umeng_socialize_switchbutton_mask = 2130837940;
	
	public static final int umeng_socialize_switchimage_choose = 2130837941;
	
	public static final int umeng_socialize_switchimage_unchoose = 2130837942;
	
	public static final int umeng_socialize_title_back_bt = 2130837943;
	
	public static final int umeng_socialize_title_back_bt_normal = 2130837944;
	
	public static final int umeng_socialize_title_back_bt_selected = 2130837945;
	
	public static final int umeng_socialize_title_right_bt = 2130837946;
	
	public static final int umeng_socialize_title_right_bt_normal = 2130837947;
	
	public static final int umeng_socialize_title_right_bt_selected = 2130837948;
	
	public static final int umeng_socialize_title_tab_button_left = 2130837949;
	
	public static final int umeng_socialize_title_tab_button_right = 2130837950;
	
	public static final int umeng_socialize_title_tab_left_normal = 2130837951;
	
	public static final int umeng_socialize_title_tab_left_pressed = 2130837952;
	
	public static final int umeng_socialize_title_tab_right_normal = 2130837953;
	
	public static final int umeng_socialize_title_tab_right_pressed = 2130837954;
	
	public static final int umeng_socialize_twitter = 2130837955;
	
	public static final int umeng_socialize_twitter_off = 2130837956;
	
	public static final int umeng_socialize_tx_off = 2130837957;
	
	public static final int umeng_socialize_tx_on = 2130837958;
	
	public static final int umeng_socialize_ucenter_hbg = 2130837959;
	
	public static final int umeng_socialize_wechat = 2130837960;
	
	public static final int umeng_socialize_wechat_gray = 2130837961;
	
	public static final int umeng_socialize_window_shadow_pad = 2130837962;
	
	public static final int umeng_socialize_wxcircle = 2130837963;
	
	public static final int umeng_socialize_wxcircle_gray = 2130837964;
	
	public static final int umeng_socialize_x_button = 2130837965;
	
	public static final int umeng_socialize_yixin = 2130837966;
	
	public static final int umeng_socialize_yixin_circle = 2130837967;
	
	public static final int umeng_socialize_yixin_circle_gray = 2130837968;
	
	public static final int umeng_socialize_yixin_gray = 2130837969;
	
	public static final int umeng_strock_bg_1 = 2130837970;
	
	public static final int umeng_strock_bg_high_light = 2130837971;
	
	/**
	 * Entry 468, one above umeng_strock_bg_high_light. Although renritec_ sorts before umeng_
	 * alphabetically, this block takes ids above the whole umeng_ block, so in the main run ids
	 * follow declaration order, not name order.
	 */
	public static final int renritec_bg = 2130837972;
	
	public static final int renritec_bg_cardlist = 2130837973;
	
	public static final int renritec_bg_loading = 2130837974;
	
	public static final int renritec_bottom_logo = 2130837975;
	
	public static final int renritec_btn_back = 2130837976;
	
	public static final int renritec_btn_clear = 2130837977;
	
	public static final int renritec_btn_letter = 2130837978;
	
	public static final int renritec_btn_number = 2130837979;
	
	public static final int renritec_btn_obtain = 2130837980;
	
	public static final int renritec_btn_spread = 2130837981;
	
	public static final int renritec_btn_supportbank = 2130837982;
	
	public static final int renritec_btn_symbol = 2130837983;
	
	public static final int renritec_btn_unfold = 2130837984;
	
	public static final int renritec_card_bg = 2130837985;
	
	public static final int renritec_checkbox = 2130837986;
	
	public static final int renritec_checkbox_select = 2130837987;
	
	public static final int renritec_gray_btn_bg = 2130837988;
	
	public static final int renritec_home_item_bg = 2130837989;
	
	public static final int renritec_icon_amount = 2130837990;
	
	public static final int renritec_icon_arrow = 2130837991;
	
	public static final int renritec_icon_card = 2130837992;
	
	public static final int renritec_icon_homeuser = 2130837993;
	
	public static final int renritec_icon_id = 2130837994;
	
	public static final int renritec_icon_info = 2130837995;
	
	public static final int renritec_icon_inquiry = 2130837996;
	
	public static final int renritec_icon_logo2 = 2130837997;
	
	public static final int renritec_icon_merchants = 2130837998;
	
	public static final int renritec_icon_message = 2130837999;
	
	public static final int renritec_icon_number = 2130838000;

	public static final int renritec_icon_payfail = 2130838001;
	
	public static final int renritec_icon_paysuccessful = 2130838002;
	
	public static final int renritec_icon_support_bank = 2130838003;
	
	public static final int renritec_icon_tel = 2130838004;
	
	public static final int renritec_icon_time = 2130838005;
	
	public static final int renritec_input_bottom = 2130838006;
	
	public static final int renritec_input_one = 2130838007;
	
	public static final int renritec_input_top = 2130838008;
	
	public static final int renritec_item_bg = 2130838009;
	
	public static final int renritec_item_center = 2130838010;
	
	public static final int renritec_keyboard_bg = 2130838011;
	
	public static final int renritec_keyboard_btn1_default = 2130838012;
	
	public static final int renritec_keyboard_btn1_on = 2130838013;
	
	public static final int renritec_keyboard_btn_clear = 2130838014;
	
	public static final int renritec_keyboard_btn_clear_default = 2130838015;
	
	public static final int renritec_keyboard_btn_clear_on = 2130838016;
	
	public static final int renritec_keyboard_btn_enter = 2130838017;
	
	public static final int renritec_keyboard_btn_enter_default = 2130838018;
	
	public static final int renritec_keyboard_btn_enter_on = 2130838019;
	
	public static final int renritec_keyboard_btn_l_clear = 2130838020;
	
	public static final int renritec_keyboard_fh_bg = 2130838021;
	
	public static final int renritec_keyboard_fh_bg_on = 2130838022;
	
	public static final int renritec_keyboard_input_bg = 2130838023;
	
	public static final int renritec_keyboard_letter_a1 = 2130838024;
	
	public static final int renritec_keyboard_letter_a1_on = 2130838025;
	
	public static final int renritec_keyboard_letter_a2 = 2130838026;
	
	public static final int renritec_keyboard_letter_a2_on = 2130838027;
	
	public static final int renritec_keyboard_letter_bg = 2130838028;
	
	public static final int renritec_keyboard_letter_bg_on = 2130838029;
	
	public static final int renritec_keyboard_letter_clear_bg = 2130838030;
	
	public static final int renritec_keyboard_letter_clear_bg_on = 2130838031;
	
	public static final int renritec_keyboard_nav_bg = 2130838032;
	
	public static final int renritec_keyboard_nubmer_clear_bg = 2130838033;
	
	public static final int renritec_keyboard_nubmer_clear_bg_on = 2130838034;
	
	public static final int renritec_keyboard_number_bg = 2130838035;
	
	public static final int renritec_keyboard_number_bg_on = 2130838036;
	
	public static final int renritec_keyboard_open_bg = 2130838037;
	
	public static final int renritec_keyboard_pw_bg = 2130838038;
	
	public static final int renritec_line = 2130838039;
	
	public static final int renritec_line_vertical = 2130838040;
	
	public static final int renritec_loading_bg = 2130838041;
	
	public static final int renritec_loading_gray_bg = 2130838042;
	
	public static final int renritec_loading_logo = 2130838043;
	
	public static final int renritec_loading_logo2 = 2130838044;
	
	public static final int renritec_loading_slogan = 2130838045;
	
	/**
	 * renritec_myactivity_dialog (2130838071) and renritec_myactivity_dialog2222 (2130838072) open the
	 * tail group. The names declared around them, renritec_loading_slogan at 2130838045 and
	 * renritec_red_btn_bg at 2130838046, keep adjacent ids.
	 */
	public static final int renritec_myactivity_dialog = 2130838071;

	/**
	 * Tail entry 568, directly after renritec_myactivity_dialog at entry 567; ltgray continues the
	 * tail at entry 569.
	 */
	public static final int renritec_myactivity_dialog2222 = 2130838072;
		
	/**
	 * Entry 542. The main run resumes here because the two fields declared just before draw their
	 * ids from the tail instead of this sequence.
	 */
	public static final int renritec_red_btn_bg = 2130838046;
	
	public static final int renritec_select_paytype_bg = 2130838047;
	
	public static final int renritec_selector_checkbox = 2130838048;
	
	public static final int renritec_toast_bg = 2130838049;
	
	public static final int renritec_top_logo = 2130838050;
	
	public static final int renritec_topbar_bg = 2130838051;
	
	public static final int renritec_ums_info_bg = 2130838052;
	
	/**
	 * Closes the renritec_ block at entry 549. Counting from renritec_bg, the block spans 82
	 * consecutive ids, 2130837972 to 2130838053, and the two renritec_myactivity_dialog fields sit
	 * outside it in the tail.
	 */
	public static final int renritec_vpay_activity_bg = 2130838053;
	
	/**
	 * Entry 550, one above renritec_vpay_activity_bg. button_unbind, at entry 39, is a separate
	 * field with its own id, so the two names never share a drawable.
	 */
	public static final int unbind = 2130838054;
	
	public static final int unfold = 2130838055;
	
	public static final int user_rank_icon = 2130838056;
	
	public static final int usercenter_account = 2130838057;
	
	public static final int usercenter_arraw = 2130838058;
	
	public static final int usercenter_plan = 2130838059;
	
	public static final int usercenter_table = 2130838060;
	
	public static final int view_bg = 2130838061;
	
	/**
	 * view_bg (entry 557) and view_bg_color (entry 558) are separate ids; code holding one does
	 * not reach the other through it.
	 */
	public static final int view_bg_color = 2130838062;
		
	public static final int web_view_border = 2130838063;
	
	public static final int weixin = 2130838064;
	
	public static final int weixin_icon = 2130838065;
	
	public static final int white_bg = 2130838066;
	
	public static final int wxcircel = 2130838067;
	
	public static final int xianxiashijie = 2130838068;
	
	public static final int zhengtu = 2130838069;
	
	/**
	 * Entry 566, both the highest id of the main run and its last field in declaration order. The
	 * main run thus spans 567 ids, 2130837504 to 2130838070, and the tail starts directly above it
	 * at 2130838071.
	 */
	public static final int zhengtu2 = 2130838070;
	
	/**
	 * Tail entry 573, declared last in the class but neither the highest id nor the end of the
	 * tail: it sits between transparent at 572 and transparent_background at 574. The highest
	 * value in the file is namcard_picker_bkg_hover at 2130838081, so 2130838082 is the lowest
	 * value above every present id. Each value must stay distinct from the 577 others for a lookup
	 * by id to name one drawable.
	 */
	public static final int widget_edit_block_bg_normal = 2130838077;
}
