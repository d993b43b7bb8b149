/*
 * Gives the current time in whole seconds as the first ten digits of the millisecond clock, plus
 * Tracker's value for the offset variant.
 */
package com.galbevel.lib.util;

import com.galbevel.lib.session.Tracker;

public class TimeUtil {
    public static long currentTimeSeconds() {
        String time = System.currentTimeMillis() + "";
        time = time.substring(0, 10);

        return Long.parseLong(time);
    }

    public static long currentTimeWithOffset(){
        return currentTimeSeconds() + Tracker.getInstance().getValue();
    }
}
