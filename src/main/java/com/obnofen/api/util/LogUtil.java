/*
 * Wraps android.util.Log behind one static level. A message is written only when that level is
 * below the Android priority of the call, so the default disabled level of 10 hides everything and
 * the enabled level of 0 shows everything.
 */
package com.obnofen.api.util;

import android.util.Log;

/**
 * Log输出的工具类
 */
public class LogUtil {
	
	private static int LOG_LEVEL_DISABLE = 0xa;
	
	private static int LOG_LEVEL_ENABLE = 0x0;

	/**
	 * This level is shared by all callers and starts disabled, so nothing is logged until
	 * enableLog or setLogLevel lowers it.
	 */
	private static int logLevel = LOG_LEVEL_DISABLE;

	private final static String DEFAULT_TAG = "CmccLoction";
	
	public static void verbose(String msg){
		verbose(DEFAULT_TAG, msg);
	}
	
	public static void verbose(String tag, String msg){
		if(logLevel < Log.VERBOSE){
			Log.v(tag, msg);
		}		
	}
	
	public static void debug(String msg){
		debug(DEFAULT_TAG, msg);
	}
	
	public static void debug(String tag, String msg){
		if(logLevel < Log.DEBUG){
			Log.d(tag, msg);
		}		
	}
	
	public static void info(String msg){
		info(DEFAULT_TAG, msg);
	}
	
	public static void info(String tag, String msg){
		if(logLevel < Log.INFO){
			Log.i(tag, msg);
		}		
	}
	
	public static void warn(String msg){
		warn(DEFAULT_TAG, msg);
	}
	
	public static void warn(String tag, String msg){
		if(logLevel < Log.WARN){
			Log.w(tag, msg);
		}		
	}
	
	public static void warn(String tag, String msg, Throwable tr){
		if(logLevel < Log.WARN){
			Log.w(tag, msg,tr);
		}		
	}
	
	public static void warn(String msg, Throwable tr){
		if(logLevel < Log.WARN){
			Log.w(DEFAULT_TAG, msg,tr);
		}		
	}
	
	public static void error(String msg){
		error(DEFAULT_TAG, msg);
	}
	
	public static void error(String tag, String msg){
		if(logLevel < Log.ERROR){
			Log.e(tag, msg);
		}		
	}
	
	public static void error(String tag, String msg, Throwable tr){
		if(logLevel < Log.ERROR){
			Log.e(tag, msg,tr);
		}		
	}
	
	public static void error(String msg, Throwable tr){
		if(logLevel < Log.ERROR){
			Log.e(DEFAULT_TAG, msg,tr);
		}		
	}
	
	/**
	 * Example: setLogLevel(Log.INFO), which is 4, hides verbose, debug and info because 4 < 4 is
	 * false, and keeps warn and error.
	 */
	public static void setLogLevel(int level){
		logLevel = level;		
	}
	
	public static void disableLog(){
		logLevel = LOG_LEVEL_DISABLE;		
	}
	
	public static void enableLog(){
		logLevel = LOG_LEVEL_ENABLE;		
	}
	
	
	
	
	
}
