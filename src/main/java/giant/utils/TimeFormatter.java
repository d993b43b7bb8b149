/*
 * Formats elapsed milliseconds as a minutes:seconds clock string, and a past date as a localized
 * "ago" phrase.
 */
package giant.utils;

import android.content.Context;

import java.util.Date;

public final class TimeFormatter {
    
    public static String formatDuration(long timeMiliSecond) {
        int seconds = (int) (timeMiliSecond / 1000);
        int minutes = 0;

        // For example, 125000 ms is 125 s, which gives "02:05". Exactly 60 s is not split here and
        // reaches the seconds == 60 branch, producing "01:00". Minutes above 99 print in full.
        if (seconds > 60) {
            minutes = seconds / 60;
            seconds = seconds % 60;
        }

        String mins = (minutes / 10 == 0) ? "0" + minutes : "" + minutes;
        String secsString = "";

        if (seconds / 10 == 0) {
            secsString = "0" + seconds;
        } else if (seconds == 60) {
            mins = minutes + "1";
            secsString = "00";
        } else {
            secsString = "" + seconds;
        }

        return mins + ":" + secsString;
    }

    public static String formatRelativeTime(Context context, Date createdAt) {
        Date now = new Date();
        // Whole seconds since createdAt are split into days, remaining hours and remaining
        // minutes, and the largest nonzero unit is shown. For example, 2 h 30 min gives hours_ago
        // with 2. Under a minute, or a future date, gives just_now.
        long diff = (now.getTime() - createdAt.getTime()) / 1000;
        long day = diff / 86400;
        diff = diff % 86400;
        long hrs = diff / 3600;
        long mins = diff % 3600 / 60;

        String result;
        if (day > 0) {
            result = String.format(context.getString(R.string.days_ago), day);
        } else if (hrs > 0 && day == 0) {
            result = String.format(context.getString(R.string.hours_ago), hrs);
        } else if (mins > 0 && hrs == 0) {
            result = String.format(context.getString(R.string.minutes_ago), mins);
        } else {
            result = context.getString(R.string.just_now);
        }

        return result;
    }
        
}
