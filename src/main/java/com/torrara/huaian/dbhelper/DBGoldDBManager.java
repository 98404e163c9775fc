package com.torrara.huaian.dbhelper;

import android.content.Context;

/**
 * 操作金币数据库管理类.
 */
public class DBGoldDBManager {

	/**
	 * Set once in the constructor; subclasses open their databases through this helper.
	 */
	public static final String TAG = DBGoldDBManager.class.getName();
	public Object object = new Object();
	protected SynchronizedDBHelper helper;

	public DBGoldDBManager(Context context) {
		synchronized (object) {
			helper = SynchronizedDBHelper.getHelper(context);
		}
	}
}
