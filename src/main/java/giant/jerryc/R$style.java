/*
 * Two style ids, AppTheme and Transparent, held as non-final static ints.
 */
package giant.jerryc;

public final class R$style {
    public static int AppTheme = 2131296269;
    public static int Transparent = 2131296292;
}
