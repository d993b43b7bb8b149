/*
 * Holds the integer identifier for the preferences XML resource.
 */
package giant.activity;

public final class R$xml {
  public static final int preferences=0x7f050000;
}
