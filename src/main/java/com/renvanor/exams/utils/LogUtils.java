/*
 * Each method compares the threshold with its own fixed level, so with LOG_LEVEL at Log.WARN, i is
 * dropped and e is written.
 */
package com.renvanor.exams.utils;

import android.util.Log;

import com.renvanor.exams.common.AppConstants;

/**
 * Log output filtered by AppConstants.LOG_LEVEL: a message is written only when its level is at
 * least that value (android.util.Log levels).
 */
public class LogUtils {

	public static void i(String tag, String msg) {
		if (AppConstants.LOG_LEVEL <= Log.INFO) {
			// String.valueOf turns a null message, such as a null exception message, into "null"
			// before it is logged.
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (AppConstants.LOG_LEVEL <= Log.ERROR) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
