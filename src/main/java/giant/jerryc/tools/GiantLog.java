package giant.jerryc.tools;

import android.util.Log;

/**
 *  GiantLog日志类，使用方法GiantLog.d(tag,msg)
 *  可以在这里进行日志打开和关闭开关设置  
 *  LOG_ENABLE = true 的日志输出打开
 *  LOG_ENABLE = false 的日志输出关闭
 */
public class GiantLog {

	/**
	 * 日志开关，该值为false则所有与该类相关的打印操作都不进行(直接return)
	 */
	private static final boolean LOG_ENABLE = true;

	/**
	 * 前缀
	 */
	private static final String PREFIX = "Giant:";

	/**
	 * 编写d日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg) {
		if (!LOG_ENABLE) {
			return;
		}
		Log.d(tag, PREFIX + msg);
	}

	/**
	 * 编写d日志，带Throwable
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static void d(String tag, String msg, Throwable tr) {
		if (!LOG_ENABLE) {
			return;
		}

		Log.d(tag, PREFIX + msg, tr);
	}

	/**
	 * 编写w日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag, String msg) {
		if (!LOG_ENABLE) {
			return;
		}
		Log.w(tag, PREFIX + msg);
	}

	/**
	 * 编写w日志，带Throwable
	 * 
	 * @param tag
	 * @param tr
	 */
	public static void w(String tag, Throwable tr) {
		if (!LOG_ENABLE) {
			return;
		}
		Log.w(tag, tr);
	}

	/**
	 * 编写w日志,带Throwable
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static void w(String tag, String msg, Throwable tr) {
		if (!LOG_ENABLE) {
			return;
		}
		Log.w(tag, PREFIX + msg, tr);
	}

	/**
	 * 编写e日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg) {
		if (!LOG_ENABLE) {
			return;
		}
		Log.e(tag, PREFIX + msg);
	}

	/**
	 * 编写e日志，，带Throwable
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static void e(String tag, String msg, Throwable tr) {
		if (!LOG_ENABLE) {
			return;
		}
		Log.e(tag, PREFIX + msg, tr);
	}

	/**
	 * 编写i日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg) {
		if (!LOG_ENABLE) {
			return;
		}
		Log.i(tag, PREFIX + msg);
	}

	/**
	 * 编写i日志，带Throwable
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static void i(String tag, String msg, Throwable tr) {
		if (!LOG_ENABLE) {
			return;
		}
		Log.i(tag, PREFIX + msg, tr);
	}

	/**
	 * 编写v日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag, String msg) {
		if (!LOG_ENABLE) {
			return;
		}
		Log.v(tag, PREFIX + msg);
	}

	/**
	 * 编写v日志，带Throwable
	 * 
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static void v(String tag, String msg, Throwable tr) {
		if (!LOG_ENABLE) {
			return;
		}
		Log.v(tag, PREFIX + msg, tr);
	}

	/**
	 * 编写Log日志
	 * 
	 * @param priority
	 * @param tag
	 * @param msg
	 */
	public static void println(int priority, String tag, String msg) {
		if (!LOG_ENABLE) {
			return;
		}
		Log.println(priority, tag, PREFIX + msg);
	}

}
