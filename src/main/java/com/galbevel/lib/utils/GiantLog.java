package com.galbevel.lib.utils;

import android.util.Log;

/**
 * Wrapper over android.util.Log that adds "Sdk:" to every message and passes the tag through
 * unchanged.
 */
public class GiantLog {

	private static final String PREFIX = "Sdk:";
	/**
	 * This is a compile-time constant, so setting it to false turns every method into a no-op.
	 * Callers still build their message strings before each call.
	 */
	private static final boolean LOG_ENABLE = true;

	/**
	 * Send a DEBUG log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void d(String tag, String msg) {
		if (LOG_ENABLE) {
			// For example, d("send data", "x") logs "Sdk:x", and a null msg logs "Sdk:null".
			Log.d(tag, PREFIX + msg);
		}
	}

	/**
	 * Send a DEBUG log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static void d(String tag, String msg, Throwable tr) {
		if (LOG_ENABLE) {
			Log.d(tag, PREFIX + msg, tr);
		}
	}

	/**
	 * Send a WARN log message
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void w(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.w(tag, PREFIX + msg);
		}
	}

	/**
	 * Send a WARN log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param tr
	 *            An exception to log
	 */
	public static void w(String tag, Throwable tr) {
		// This overload logs only the throwable, so no prefix is added.
		if (LOG_ENABLE) {
			Log.w(tag, tr);
		}
	}

	/**
	 * Send a WARN log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static void w(String tag, String msg, Throwable tr) {
		if (LOG_ENABLE) {
			Log.w(tag, PREFIX + msg, tr);
		}
	}

	/**
	 * Send an ERROR log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void e(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.e(tag, PREFIX + msg);
		}
	}

	/**
	 * Send a ERROR log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static void e(String tag, String msg, Throwable tr) {
		if (LOG_ENABLE) {
			Log.e(tag, PREFIX + msg, tr);
		}
	}

	/**
	 * Send an INFO log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void i(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.i(tag, PREFIX + msg);
		}
	}

	/**
	 * Send a INFO log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static void i(String tag, String msg, Throwable tr) {
		if (LOG_ENABLE) {
			Log.i(tag, PREFIX + msg, tr);
		}
	}

	/**
	 * Send a VERBOSE log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void v(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.v(tag, PREFIX + msg);
		}
	}

	/**
	 * Send a VERBOSE log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static void v(String tag, String msg, Throwable tr) {
		if (LOG_ENABLE) {
			Log.v(tag, PREFIX + msg, tr);
		}
	}

	/**
	 * Low-level logging call.
	 * 
	 * @param priority
	 *            The priority/type of this log message
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void println(int priority, String tag, String msg) {
		// priority is passed straight to Log.println and should be one of the Log levels, such as
		// Log.DEBUG.
		if (LOG_ENABLE) {
			Log.println(priority, tag, PREFIX + msg);
		}
	}

}
