/*
 * Maps dimension resource names to integer IDs under type byte 0x08. body_padding_medium is
 * 2131230720, or 0x7F080000, entry 0, and every other ID is that base plus its entry index. An ID
 * only selects a dimension resource, while the size and its unit live in the resource data and are
 * read through Android resource APIs, so a name like padding_ten does not set the size. Reading
 * classes inline these constants at compile time and must be rebuilt when a value changes.
 */
package giant.activity;

public final class R$dimen {
    /**
     * The actionbar_ entries are 9 through 11 (2131230729 to 2131230731).
     */
    public static final int actionbar_height = 2131230729;
    public static final int actionbar_item_height = 2131230730;
    public static final int actionbar_item_width = 2131230731;
    public static final int alphabet_size = 2131230732;
    public static final int body_padding_large = 2131230721;
    public static final int body_padding_medium = 2131230720;
    public static final int bottom_tab_font_size = 2131230739;
    /**
     * bottom_tab_height is entry 85, far from the other bottom_tab_ entries at 19 through 21, so
     * related names do not imply adjacent IDs.
     */
    public static final int bottom_tab_height = 2131230805;
    public static final int bottom_tab_padding_drawable = 2131230741;
    public static final int bottom_tab_padding_up = 2131230740;
    public static final int button_height = 2131230738;
    public static final int emotion_item_view_height = 2131230798;
    public static final int home_padding_height = 2131230806;
    public static final int large_padding_length = 2131230790;
    public static final int list_height = 2131230785;
    /**
     * The margin_ entries run from margin_ten at entry 44 to margin_one_twenty at entry 52 in the
     * ascending order of the numbers in their names, not in the alphabetical field order shown.
     */
    public static final int margin_eighty = 2131230769;
    public static final int margin_ninety = 2131230770;
    public static final int margin_one_hundred_seven = 2131230771;
    public static final int margin_one_twenty = 2131230772;
    public static final int margin_seventy = 2131230768;
    public static final int margin_sixty = 2131230767;
    public static final int margin_ten = 2131230764;
    public static final int margin_thirty = 2131230766;
    public static final int margin_twenty = 2131230765;
    public static final int new_blog_size = 2131230797;
    public static final int no_result_padding_length = 2131230803;
    public static final int normal_padding_length = 2131230802;
    /**
     * The numbered padding_ entries form one block from padding_zero (2131230743, entry 23) to
     * padding_fifty (entry 43). padding_small, padding_medium and padding_large sit apart at
     * entries 15 to 17.
     */
    public static final int padding_eight = 2131230751;
    public static final int padding_eighteen = 2131230757;
    public static final int padding_fifty = 2131230763;
    public static final int padding_five = 2131230748;
    public static final int padding_forty = 2131230762;
    public static final int padding_four = 2131230747;
    public static final int padding_fourteen = 2131230755;
    public static final int padding_large = 2131230737;
    public static final int padding_medium = 2131230736;
    public static final int padding_nine = 2131230752;
    public static final int padding_one = 2131230744;
    public static final int padding_seven = 2131230750;
    public static final int padding_six = 2131230749;
    public static final int padding_sixteen = 2131230756;
    public static final int padding_small = 2131230735;
    public static final int padding_ten = 2131230753;
    public static final int padding_thirty = 2131230760;
    public static final int padding_thirty_six = 2131230761;
    public static final int padding_three = 2131230746;
    public static final int padding_twelve = 2131230754;
    public static final int padding_twenty = 2131230758;
    public static final int padding_twenty_six = 2131230759;
    public static final int padding_two = 2131230745;
    public static final int padding_zero = 2131230743;
    public static final int records_row_height = 2131230786;
    public static final int speaker_image_padding = 2131230727;
    public static final int speaker_image_size = 2131230726;
    public static final int splash_test_center_margin_right = 2131230800;
    public static final int splash_test_top_margin_top = 2131230799;
    public static final int sta_height = 2131230789;
    public static final int switch_logo_bottom_padding = 2131230787;
    public static final int text_size_large = 2131230724;
    public static final int text_size_medium = 2131230723;
    public static final int text_size_small = 2131230722;
    public static final int text_size_xlarge = 2131230725;
    /**
     * The textsize_ block runs from textsize_thirty at entry 53 to textsize_eight at entry 64. It
     * is a separate set from text_size_small through text_size_xlarge at entries 2 to 5.
     */
    public static final int textsize_eight = 2131230784;
    public static final int textsize_eighteen = 2131230777;
    public static final int textsize_fifteen = 2131230780;
    public static final int textsize_fourteen = 2131230781;
    public static final int textsize_seventeen = 2131230778;
    public static final int textsize_sixteen = 2131230779;
    public static final int textsize_ten = 2131230783;
    public static final int textsize_thirty = 2131230773;
    public static final int textsize_twelve = 2131230782;
    public static final int textsize_twenty = 2131230775;
    public static final int textsize_twenty_five = 2131230774;
    public static final int textsize_twenty_two = 2131230776;
    public static final int title_height = 2131230796;
    public static final int title_text_size = 2131230801;
    public static final int toolbar_height = 2131230742;
    public static final int top_tab_height = 2131230804;
    /**
     * The pad window height and width are entries 13 and 14, adjacent to each other.
     */
    public static final int umeng_socialize_pad_window_height = 2131230733;
    public static final int umeng_socialize_pad_window_width = 2131230734;
    public static final int vendor_image_size = 2131230728;
    public static final int widget_content_margin_left = 2131230794;
    public static final int widget_content_margin_top = 2131230793;
    public static final int widget_height = 2131230788;
    public static final int widget_logo_size = 2131230795;
    public static final int widget_write_margin_left = 2131230792;
    public static final int widget_write_margin_top = 2131230791;

    /**
     * Instances carry no state; callers read the static constants directly.
     */
    public R$dimen() {
    }
}
