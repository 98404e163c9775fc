/*
 * Forwards dp-to-pixel conversion to Utility.dip2px, which rounds to the nearest pixel.
 */
package com.torrara.huaian.util;

import android.content.Context;

public class CommonUtil {

	public static int dip2px(Context context, float dpValue) {
		return Utility.dip2px(context, dpValue);
	}
}
