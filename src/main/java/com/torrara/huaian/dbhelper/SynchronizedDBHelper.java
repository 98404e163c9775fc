/*
 * Process-wide SQLiteOpenHelper for the cache database huaian_cache.db, version 1. getHelper hands
 * out one instance bound to the application context. onCreate builds the headlines, top and screen
 * tables with one shared set of text columns, plus the menu table.
 */
package com.torrara.huaian.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import static com.torrara.huaian.util.constants.Variable.*;

/**
 * The one helper behind DBGoldDBManager: owns the headline, top, screen and column-menu caches.
 * A closed database is opened again by the next getReadable/WritableDatabase call.
 */
public class SynchronizedDBHelper extends SQLiteOpenHelper {

	private static SynchronizedDBHelper instance;
	private final Context context;

	private SynchronizedDBHelper(Context context) {
		super(context, "huaian_cache.db", null, 1);
		this.context = context;
	}

	public static synchronized SynchronizedDBHelper getHelper(Context context) {
		// A new instance is made only when none exists or the stored application context differs
		// from the caller's; otherwise every caller gets the same helper.
		if (instance == null || instance.context != context.getApplicationContext()) {
			// Keeping the application context rather than the caller's means the singleton holds
			// no reference to an Activity.
			instance = new SynchronizedDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String[] cols = { T_TABLE_LIST_FUN, T_TABLE_LIST_STYLE, T_TABLE_LIST_SEARCH_COLUMNID, T_TABLE_LIST_COLUMNID, T_TABLE_LIST_CTIME, T_TABLE_LIST_ID, T_TABLE_LIST_ISCLICK, T_TABLE_LIST_ISHOT, T_TABLE_LIST_ISTJ, T_TABLE_LIST_ISCOLLECT, T_TABLE_LIST_SMALLPIC, T_TABLE_LIST_SUMMARY, T_TABLE_LIST_VIDEO, T_TABLE_LIST_ORIGINALPIC, T_TABLE_LIST_TITLE };
		// TextUtils.join puts " TEXT," between names and " TEXT" is added to the last, so columns
		// a and b become "a TEXT,b TEXT".
		String list = android.text.TextUtils.join(" TEXT,", cols) + " TEXT";
		db.execSQL("CREATE TABLE " + T_TABLE_HEADLINES + " (" + list + ")");
		db.execSQL("CREATE TABLE " + T_TABLE_TOP + " (" + list + ")");
		db.execSQL("CREATE TABLE " + T_TABLE_SCREEN + " (" + list + ")");
		db.execSQL("CREATE TABLE " + T_TABLE_MENU + " (" + T_TABLE_MENU_ID + " TEXT," + T_TABLE_MENU_NAME + " TEXT," + T_TABLE_MENU_PID + " TEXT," + T_TABLE_LIST_FUN + " TEXT," + T_TABLE_LIST_STYLE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
