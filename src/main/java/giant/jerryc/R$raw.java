/*
 * Holds the raw id named beep, the sound BeepManager plays.
 */
package giant.jerryc;

public final class R$raw {
    public static int beep = 2131099649;
}
