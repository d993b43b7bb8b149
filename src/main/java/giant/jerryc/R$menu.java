/*
 * Holds one menu resource id, enter, as a non-final static int.
 */
package giant.jerryc;

public final class R$menu {
    public static int enter = 2131558400;
}
