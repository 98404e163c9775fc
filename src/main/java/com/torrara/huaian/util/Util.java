/*
 * Logs any object at debug level through String.valueOf, so null logs as "null".
 */
package com.torrara.huaian.util;

import android.util.Log;

public class Util {

	public static void LOG(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
