package giant.lockpattern.lock;

/**
 * 点
 *
 */
public class Point {

    /** The default state. */
    public static int STATE_NORMAL = 0;
    /** The state of pressed. */
    public static int STATE_PRESSED = 1;
    /** The error state. */
    public static int STATE_ERROR = 2;

    public float x;   //所在点的x坐标

    public float y;   //所在点的y坐标

    /**
     * Defaults to index 0 until assigned.
     */
    public int index = 0;   //所在区域的索引

    /**
     * Holds STATE_NORMAL, STATE_PRESSED or STATE_ERROR. The default 0 equals STATE_NORMAL.
     */
    public int state = 0; //点的状态

    public Point() {

    }
    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

}
