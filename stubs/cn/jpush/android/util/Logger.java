// Stand-in for the JPush SDK's cn.jpush.android.util.Logger: the no-argument forms log where they were called from.
package cn.jpush.android.util;

import android.util.Log;

public final class Logger {
	private static final String TAG = "JPush";

	public static void verbose() {
		Log.v(TAG, where());
	}

	public static void debug() {
		Log.d(TAG, where());
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info() {
		Log.i(TAG, where());
	}

	public static void warn() {
		Log.w(TAG, where());
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error() {
		Log.e(TAG, where());
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void logException() {
		Log.e(TAG, "exception at " + where());
	}

	public static void warnException() {
		Log.w(TAG, "exception at " + where());
	}

	public static void errorException() {
		Log.e(TAG, "exception at " + where());
	}

	private static String where() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		return caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber();
	}
}
