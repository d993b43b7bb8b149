/*
 * Each logging call throws away its arguments. The caller still builds them, for example by string
 * concatenation. i forwards to logInfo, so either name works.
 */
package com.galbevel.lib.util;

/**
 * 日志输出封装（当前实现不输出任何日志）
 */
public class Logger {

    public static void logInfo(String tag, String logContent) {
    }

    public static void i(String tag, String logContent) {
        logInfo(tag, logContent);
    }

    public static void logException(String TAG, String logMsg, Throwable e) {
    }

    public static void logDebug(String TAG, String logMsg) {
    }

    public static void logWarning(String TAG, String logMsg) {
    }

    public static void logVerbose(String TAG, String logMag) {
    }

    public static void logError(String TAG, String logMag) {
    }
}
