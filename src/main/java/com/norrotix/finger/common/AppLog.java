/*
 * Thin wrappers over android.util.Log; log writes at debug level, exactly as debug does.
 */
package com.norrotix.finger.common;

import android.util.Log;

public class AppLog {

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
