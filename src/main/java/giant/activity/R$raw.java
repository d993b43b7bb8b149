/*
 * Holds integer identifiers for the sixteen raw resources, whose values form one consecutive run
 * with a step of one.
 */
package giant.activity;

public final class R$raw {
  public static final int base_location=0x7f060000;
  public static final int beep=0x7f060001;
  public static final int new_msg=0x7f060002;
  /**
   * The ten number_ entries sit in digit order, so number_0 plus a digit d gives number_d; for
   * example, number_0 + 3 is 0x7f060006, which is number_3.
   */
  public static final int number_0=0x7f060003;
  public static final int number_1=0x7f060004;
  public static final int number_2=0x7f060005;
  public static final int number_3=0x7f060006;
  public static final int number_4=0x7f060007;
  public static final int number_5=0x7f060008;
  public static final int number_6=0x7f060009;
  public static final int number_7=0x7f06000a;
  public static final int number_8=0x7f06000b;
  public static final int number_9=0x7f06000c;
  public static final int shake_sound=0x7f06000d;
  public static final int test=0x7f06000e;
  public static final int xzqh=0x7f06000f;
}
