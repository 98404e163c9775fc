/*
 * Reads and writes single string, boolean and long values in a private preferences file named by
 * node, opening it on each call. Saves use commit, so the write has finished on disk before the
 * method returns.
 */
package com.torrara.huaian.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access; node is the preferences file name.
 */
public class PreferenceUtil {

	private static SharedPreferences get(Context context, String node) {
		return context.getSharedPreferences(node, Context.MODE_PRIVATE);
	}

	/**
	 * A key stored under another type makes the typed getter throw ClassCastException instead of
	 * returning the default.
	 */
	public static String getValue(Context context, String node, String key, String defValue) {
		return get(context, node).getString(key, defValue);
	}

	public static boolean getValue(Context context, String node, String key, boolean defValue) {
		return get(context, node).getBoolean(key, defValue);
	}

	public static long getValue(Context context, String node, String key, long defValue) {
		return get(context, node).getLong(key, defValue);
	}

	public static void saveValue(Context context, String node, String key, String value) {
		get(context, node).edit().putString(key, value).commit();
	}

	public static void saveValue(Context context, String node, String key, boolean value) {
		get(context, node).edit().putBoolean(key, value).commit();
	}

	public static void saveValue(Context context, String node, String key, long value) {
		get(context, node).edit().putLong(key, value).commit();
	}
}
