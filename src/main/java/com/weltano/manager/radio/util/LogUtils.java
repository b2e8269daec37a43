/*
 * Wraps android.util.Log, adding a fixed prefix to each tag and dropping any message whose
 * priority is below one static threshold. setLevel changes that threshold for every caller in the
 * process.
 */
package com.weltano.manager.radio.util;

import android.util.Log;

/**
 * 控制日志打印的辅助工具类
 * <P>调用方式：
 * LogUtils.e(TAG, msg);
 * 
 */
public class LogUtils {
	private static final String TAG = "RADIO_";
	/**
	 * Starts at ERROR, so only e() prints by default; with the level at WARN (5), for example, d()
	 * checks 3 >= 5 and skips the message.
	 */
	private static int mLevel = Log.ERROR;
	
	public static void v(String tag, String msg) {
		if (Log.VERBOSE >= mLevel) {
			Log.v(TAG + tag, msg);
		}
	}
	
	public static void d(String tag, String msg) {
		if (Log.DEBUG >= mLevel) {
			Log.d(TAG + tag, msg);
		}
	}
	
	public static void i(String tag, String msg) {
		if (Log.INFO >= mLevel) {
			Log.i(TAG + tag, msg);
		}
	}
	
	public static void w(String tag, String msg) {
		if (Log.WARN >= mLevel) {
			Log.w(TAG + tag, msg);
		}
	}
	
	public static void e(String tag, String msg) {
		if (Log.ERROR >= mLevel) {
			Log.e(TAG + tag, msg);
		}
	}
	
	/**
	 * 获取当前Log等级
	 * @return 当前的日志等级
	 */
	public static int getLevel() {
		return mLevel;
	}
	
	/**
	 * 设置Log等级
	 * @param level 新设置的日志等级(2~7对应VERBOSE、DEBUG、INFO、WARN、ERROR、ASSERT)
	 * <P>等级值小于2或者大于7时不修改当前等级
	 * @return true 等级未变化或修改成功 <br>
	 *         false 等级值无效
	 */
	public static boolean setLevel(int level) {
		int preLevel = mLevel;
		// This check comes before the range check, so passing the current level returns true
		// without logging.
		if (preLevel == level) {
			return true;
		}
		
		if (level > Log.ASSERT || level < Log.VERBOSE) {  
			// A rejected level is reported through Log directly, so the threshold cannot hide it.
			Log.e(LogUtils.class.getName(), 
					"Set log level failed, level=" + level + " is not valid!!!");
			return false;
		}
		
		Log.d(LogUtils.class.getName(), 
				"Modify log level from " + preLevel + " to " + level);
		
		mLevel = level;
		
		return true;
	}
}
