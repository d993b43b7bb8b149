/*
 * Holds styleable attribute arrays and the indices that select entries within them.
 */
package giant.activity;

public final class R$styleable {
  public static final int[] ActionBar={
    0x7f010000
  };
  public static final int ActionBar_title=0;
  /**
   * The RoundProgressBar_ constants below are positions in this array; for example,
   * RoundProgressBar_max is 5, which selects the sixth entry, 0x7f010006.
   */
  public static final int[] RoundProgressBar={
    0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
    0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
  };
  public static final int RoundProgressBar_roundColor=0;
  public static final int RoundProgressBar_roundProgressColor=1;
  public static final int RoundProgressBar_roundWidth=2;
  public static final int RoundProgressBar_textColor=3;
  public static final int RoundProgressBar_textSize=4;
  public static final int RoundProgressBar_max=5;
  public static final int RoundProgressBar_textIsDisplayable=6;
  public static final int RoundProgressBar_style=7;
  /**
   * This array has no attributes, so no index constants exist for it.
   */
  public static final int[] ViewfinderView=new int[]{
  };
}
