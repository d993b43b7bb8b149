/*
 * Plane geometry helpers for angles and distances.
 */
package giant.lockpattern.util;

public class GeometryUtils {


    /**
     * 求一个点相对显示坐标系的角度
     * @param y 小球距Y坐标的距离
     * @param x 小球距X坐标的距离
     */
    public static double angle(double y, double x) {
        // atan2 takes y first and the result ranges from -180 to 180 degrees; angle(1, 1) returns
        // 45.
        return Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * 求两点间的距离
     */
    public static double distance(double x1, double y1, double x2, double y2) {
        // Squaring the differences gives the Euclidean distance; distance(0, 0, 3, 4) returns 5.
        return Math
                .sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2)
                        * Math.abs(y1 - y2));
    }

}
