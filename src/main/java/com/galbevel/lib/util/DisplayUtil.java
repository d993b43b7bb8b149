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

        // A null context yields 0 instead of an exception.
        return 0;

    }
}
