/*
 * Writes log messages at error priority, prefixed with the calling thread's name and the caller's
 * source file and line, which it finds by walking the current stack.
 */
package com.renritec.nocard;

import android.util.Log;

/**
 *
 * 日志输出类
 *
 */
@SuppressWarnings("unused")
public class Logger {
	public static int logLevel = Log.INFO;//日志打印等级
	private static Logger instance = new Logger();//单例对象
	private static boolean enabled = false;//是否开启日志打印
	private Logger(){
	}
	public static Logger getInstance(){
		return instance;
	}
	public void log(Object message)
	{
		// Output needs enabled set to true and logLevel at or below Log.ERROR; the default INFO
		// passes the level check.
		if(enabled && logLevel <= Log.ERROR){
			String callerInfo = getCallerInfo();
			if (callerInfo != null)
				Log.e("gamm+++++++++", callerInfo + " - " + message);
			else
				Log.e("gamm+++++++++", message.toString());
		}

	}

	public String getCallerInfo()
	{
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		if (stackTrace != null){
			for (StackTraceElement stackTraceElement : stackTrace) {
				// Skips native frames, the Thread.getStackTrace frame and Logger's own frames, so
				// the first frame left is the code that called log.
				if ((!stackTraceElement.isNativeMethod()) && (!stackTraceElement.getClassName().equals(Thread.class.getName())) && (!stackTraceElement.getClassName().equals(getClass().getName()))){
					StringBuffer builder = new StringBuffer();
					builder.append("[ ");
					builder.append(Thread.currentThread().getName());
					builder.append(": ");
					builder.append(stackTraceElement.getFileName());
					builder.append(":");
					builder.append(stackTraceElement.getLineNumber());
					builder.append(" ]");
					return builder.toString();
				}
			}
		}
		// Null makes log print the bare message without a caller prefix.
		return null;
	}


}
