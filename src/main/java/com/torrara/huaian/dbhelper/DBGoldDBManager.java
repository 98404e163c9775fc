/*
 * Base class that obtains a SynchronizedDBHelper from the given context, under a lock, for
 * subclasses to use.
 */
package com.torrara.huaian.dbhelper;

import android.content.Context;

/**
 * 操作金币数据库管理类.
 */
public class DBGoldDBManager {

	public static final String TAG = DBGoldDBManager.class.getName();
	public Object object = new Object();
	protected SynchronizedDBHelper helper;

	public DBGoldDBManager(Context context) {
		synchronized (object) {
			helper = SynchronizedDBHelper.getHelper(context);
		}
	}
}
