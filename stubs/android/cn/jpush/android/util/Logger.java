// Stand-in for the JPush client SDK's logger (cn.jpush.android.util.Logger): the SDK's calls carry no text
// (its messages are built and dropped), so in debug mode (JPushInterface.setDebugMode) each level writes the
// caller's place to android.util.Log.
package cn.jpush.android.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "JPush";
	public static boolean debugMode;

	private static void at(int level) {
		if (!debugMode) return;
		StackTraceElement e = new Throwable().getStackTrace()[2];
		Log.println(level, TAG, e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber());
	}

	public static void trace() { at(Log.VERBOSE); }
	public static void verbose() { at(Log.VERBOSE); }
	public static void debug() { at(Log.DEBUG); }
	public static void info() { at(Log.INFO); }
	public static void i() { at(Log.INFO); }
	public static void warn() { at(Log.WARN); }
	public static void error() { at(Log.ERROR); }
	public static void e() { at(Log.ERROR); }
	public static void severe() { at(Log.ERROR); }
	public static void printError() { at(Log.ERROR); }
	public static void printException() { at(Log.ERROR); }
	public static void logRequestError() { at(Log.ERROR); }
	public static void logIoError() { at(Log.ERROR); }
	public static void logDownloadError() { at(Log.ERROR); }

	public static void log(String tag, String msg) { if (debugMode) Log.i(TAG, tag + " " + msg); }
	public static void debug(String tag, String msg) { if (debugMode) Log.d(TAG, tag + " " + msg); }
	public static void warn(String tag, String msg) { if (debugMode) Log.w(TAG, tag + " " + msg); }
}
