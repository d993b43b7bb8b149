/*
 * Logging facade whose level methods (d, w, e, i, v) all have empty bodies, so calling them emits
 * nothing. Only println forwards to android.util.Log, and only while the compile-time constant
 * LOG_ENABLE is true.
 */
package giant.utils;

public class GiantLog {
	
	
	private static final String PREFIX = "Giant:";

    private static final boolean LOG_ENABLE = false;
	
	public static void d(String tag, String msg) {
    }
    
    public static void d(String tag, String msg, Throwable tr) {
    }

    public static void w(String tag, String msg) {
    }

    public static void w(String tag, Throwable tr) {
    }

    public static void w(String tag, String msg, Throwable tr) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, String msg, Throwable tr) {
    }

    public static void i(String tag, String msg) {
    }

    public static void i(String tag, String msg, Throwable tr) {
    }
    
    public static void v(String tag, String msg) {
    }

    public static void v(String tag, String msg, Throwable tr) {
    }

    public static void println(int priority, String tag, String msg) {
        /*
         * If the log is enabled, send out a short log message
         */
        if (LOG_ENABLE) {
            // PREFIX is joined directly to the message with no separator, so a message hello is
            // logged as Giant:hello.
            android.util.Log.println(priority, tag, PREFIX + msg);
        }
    }

}
