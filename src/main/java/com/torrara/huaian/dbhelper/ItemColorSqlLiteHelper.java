/*
 * SQLite helper whose name, factory and version come from the caller. On first creation it makes a
 * single table with one text column, newsid. onUpgrade leaves the database as it is, so a version
 * change keeps the existing table.
 */
package com.torrara.huaian.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Read-state database: table itemcolor holds the ids of the news items already opened.
 */
public class ItemColorSqlLiteHelper extends SQLiteOpenHelper {

	public ItemColorSqlLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE itemcolor (newsid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
