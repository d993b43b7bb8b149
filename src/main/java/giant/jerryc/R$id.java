/*
 * Maps view and item names to integer ids, held as public static ints that lack final and so can
 * be reassigned. The names cover capture screen views (preview, viewfinder, transparent borders,
 * back and title buttons, result text), list headers and items for URL results, and menu and
 * control items such as quit and restart_preview.
 */
package giant.jerryc;

public final class R$id {
    public static int arrow = 2131427390;
    public static int auto_focus = 2131427328;
    public static int backButton = 2131427490;
    public static int bottomTransparentView = 2131427486;
    public static int contentHeader = 2131427923;
    public static int contentLayout = 2131427922;
    public static int contentText = 2131427924;
    public static int contents_text_view = 2131427572;
    public static int decode = 2131427329;
    public static int decode_failed = 2131427330;
    public static int decode_succeeded = 2131427331;
    public static int editButton = 2131428006;
    public static int encode_view = 2131427570;
    public static int frameLayout = 2131427481;
    public static int imageView1 = 2131427488;
    public static int image_view = 2131427571;
    public static int launch_product_query = 2131427332;
    public static int leftTransparentView = 2131427483;
    public static int listViewHeader = 2131427920;
    public static int menu_settings = 2131428432;
    public static int preview_view = 2131427482;
    public static int progressBar = 2131427661;
    public static int quit = 2131427333;
    public static int relativeLayoutResult = 2131427489;
    public static int restart_preview = 2131427334;
    public static int return_scan_result = 2131427335;
    public static int rightTransparentView = 2131427484;
    public static int search_book_contents_failed = 2131427336;
    public static int search_book_contents_succeeded = 2131427337;
    public static int textViewResult = 2131427492;
    public static int titelButton = 2131427491;
    public static int topImage = 2131427480;
    public static int topLayout = 2131427340;
    public static int topTitle = 2131428005;
    public static int topTransparentView = 2131427485;
    public static int urlLayout = 2131427919;
    public static int urlList = 2131427921;
    public static int urlText = 2131428408;
    public static int viewfinder_view = 2131427487;
}
