/*
 * Reads the display metrics of a Context to give the screen width in pixels and to convert between
 * dp and px, rounded to the nearest integer. The alias methods delegate to these conversions.
 */
package com.galbevel.lib.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        // A null context gives 0 here, but the conversions below throw NullPointerException on a
        // null context.
        return 0;

    }

    /**
     * dp转px，四舍五入
     */
    public static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // At density 2.75, 10dp gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转dp，四舍五入
     */
    public static int pxToDip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    // The same conversions under the other names callers use.
    public static int dip2px(Context context, float dpValue) {
        return dipToPx(context, dpValue);
    }

    public static int pxToDp(Context context, float pxValue) {
        return pxToDip(context, pxValue);
    }

    public static int px2dip(Context context, float pxValue) {
        return pxToDip(context, pxValue);
    }
}
