/*
 * Tells whether a touch point lies strictly inside a circle, so a point exactly on the radius
 * counts as outside.
 */
package giant.lockpattern.util;

public class HitTestUtils {
    public static boolean isWithinRadius(float eventX, float eventY,
                                         float radius, float rCenterX, float rCenterY) {
        return Math.sqrt((eventX - rCenterX) * (eventX - rCenterX)+
                (eventY - rCenterY) * (eventY - rCenterY)) < radius;
    }
}
