/*
 * Holds integer identifiers for the two menu resources, enter and main.
 */
package giant.activity;

public final class R$menu {
  public static final int enter=0x7f0d0000;
  public static final int main=0x7f0d0001;
}
