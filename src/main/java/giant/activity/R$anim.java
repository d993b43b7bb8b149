/*
 * Holds integer resource IDs for animation resources, one public static final int per named
 * animation, which other code passes to Android APIs that load animations by ID. Each value
 * follows the 0xPPTTEEEE layout: 2130968576 is 0x7F040000, so every entry here shares package byte
 * 0x7F and type byte 0x04 and differs only in its entry index. Every field is a compile-time
 * constant, so the Java compiler copies its value into each class that reads it, and an edited
 * value reaches those classes only after they are rebuilt.
 */
package giant.activity;

public final class R$anim {
    public static final int btn_click_alpha_anim = 2130968576;
    public static final int btn_click_scale_anim = 2130968577;
    public static final int cycle_7 = 2130968578;
    public static final int progress_round = 2130968579;
    public static final int shake = 2130968580;
    public static final int shake_umeng_socialize_cycle_5 = 2130968581;
    public static final int shake_umeng_socialize_dlg_alpha = 2130968582;
    public static final int shake_umeng_socialize_dlg_scale = 2130968583;
    public static final int shake_umeng_socialize_edit_anim = 2130968584;
    public static final int shake_umeng_socialize_imageview_rotate = 2130968585;
    public static final int shake_umeng_socialize_scrshot_dlg = 2130968586;
    public static final int toleft = 2130968587;
    public static final int toright = 2130968588;
    public static final int umeng_fb_slide_in_from_left = 2130968589;
    public static final int umeng_fb_slide_in_from_right = 2130968590;
    public static final int umeng_fb_slide_out_from_left = 2130968591;
    public static final int umeng_fb_slide_out_from_right = 2130968592;
    public static final int umeng_socialize_fade_in = 2130968593;
    public static final int umeng_socialize_fade_out = 2130968594;
    public static final int umeng_socialize_shareboard_animation_in = 2130968595;
    public static final int umeng_socialize_shareboard_animation_out = 2130968596;
    public static final int umeng_socialize_slide_in_from_bottom = 2130968597;
    public static final int umeng_socialize_slide_out_from_bottom = 2130968598;
    /**
     * The renritec entries continue the same index run: 2130968599 is 0x7F040017, entry 23, one
     * past umeng_socialize_slide_out_from_bottom at entry 22.
     */
    public static final int renritec_alpha = 2130968599;
    public static final int renritec_alpha_translate = 2130968600;
    public static final int renritec_alpha_translate_station1 = 2130968601;
    public static final int renritec_alpha_translate_station2 = 2130968602;
    public static final int renritec_alpha_translatetwo = 2130968603;
    public static final int renritec_alphatwo = 2130968604;
    public static final int renritec_push_left_in = 2130968605;
    public static final int renritec_push_left_out = 2130968606;
    public static final int renritec_push_up_in = 2130968607;
    public static final int renritec_push_up_out = 2130968608;
    public static final int renritec_slide_down_out = 2130968609;
    public static final int renritec_slide_down_out1 = 2130968610;
    public static final int renritec_slide_up_in = 2130968611;
    public static final int renritec_slide_up_in1 = 2130968612;
    
    /**
     * Instances hold no state; callers only read the static fields.
     */
    public R$anim() {
    }
}
