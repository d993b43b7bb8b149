/*
 * Three padding dimension ids, named small, medium and large.
 */
package giant.jerryc;

public final class R$dimen {
    public static int padding_large = 2131230737;
    public static int padding_medium = 2131230736;
    public static int padding_small = 2131230735;
}
