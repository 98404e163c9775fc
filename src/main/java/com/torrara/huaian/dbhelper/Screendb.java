/*
 * Caches video rows in the screen table, each row tagged with the fun, style and search_columnid
 * it was fetched for. insertScreen appends every ScreenObj of an entity in one transaction,
 * getScreenEntity reads one key's rows back in insert order, and deleteAllScreen clears one key.
 * All three methods are synchronized on this object, so calls through one instance never
 * interleave.
 */
package com.torrara.huaian.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrara.huaian.entity.jsonentity.ScreenEntity;
import com.torrara.huaian.entity.jsonentity.ScreenObj;

import java.util.ArrayList;
import java.util.List;

import static com.torrara.huaian.util.constants.Variable.*;

/**
 * Cache of the video list rows, keyed by fun, style and search_columnid.
 */
public class Screendb extends DBGoldDBManager {

	/**
	 * Shared by the read and the delete so that both address exactly the same rows; the three ?
	 * marks take fun, style and search_columnid in that order.
	 */
	private static final String WHERE = T_TABLE_LIST_FUN + "=? and " + T_TABLE_LIST_STYLE + "=? and " + T_TABLE_LIST_SEARCH_COLUMNID + "=?";

	public Screendb(Context context) {
		super(context);
	}

	public synchronized List<ScreenObj> getScreenEntity(String fun, String style, String search_columnid) {
		List<ScreenObj> list = new ArrayList<ScreenObj>();
		// Ordering by rowid returns the rows in the order insertScreen wrote them, which is the
		// entity's list order.
		Cursor c = helper.getReadableDatabase().query(T_TABLE_SCREEN, null, WHERE, new String[] { fun, style, search_columnid }, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				ScreenObj obj = new ScreenObj();
				obj.columnid = c.getString(c.getColumnIndex(T_TABLE_LIST_COLUMNID));
				obj.ctime = c.getString(c.getColumnIndex(T_TABLE_LIST_CTIME));
				obj.id = c.getString(c.getColumnIndex(T_TABLE_LIST_ID));
				obj.isClick = c.getString(c.getColumnIndex(T_TABLE_LIST_ISCLICK));
				obj.isHot = c.getString(c.getColumnIndex(T_TABLE_LIST_ISHOT));
				obj.isTj = c.getString(c.getColumnIndex(T_TABLE_LIST_ISTJ));
				obj.iscollect = c.getString(c.getColumnIndex(T_TABLE_LIST_ISCOLLECT));
				obj.originalpic = c.getString(c.getColumnIndex(T_TABLE_LIST_ORIGINALPIC));
				obj.smallpic = c.getString(c.getColumnIndex(T_TABLE_LIST_SMALLPIC));
				obj.summary = c.getString(c.getColumnIndex(T_TABLE_LIST_SUMMARY));
				obj.title = c.getString(c.getColumnIndex(T_TABLE_LIST_TITLE));
				obj.video = c.getString(c.getColumnIndex(T_TABLE_LIST_VIDEO));
				list.add(obj);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void insertScreen(ScreenEntity entity, String fun, String style, String search_columnid) {
		// A null entity or a null list writes nothing; an empty list begins and commits an empty
		// transaction.
		if (entity == null || entity.getObj() == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// The single transaction makes the batch all or nothing; if setTransactionSuccessful is
		// not reached, endTransaction rolls every row back.
		db.beginTransaction();
		try {
			for (ScreenObj obj : entity.getObj()) {
				ContentValues values = new ContentValues();
				values.put(T_TABLE_LIST_FUN, fun);
				values.put(T_TABLE_LIST_STYLE, style);
				values.put(T_TABLE_LIST_SEARCH_COLUMNID, search_columnid);
				values.put(T_TABLE_LIST_COLUMNID, obj.columnid);
				values.put(T_TABLE_LIST_CTIME, obj.ctime);
				values.put(T_TABLE_LIST_ID, obj.id);
				values.put(T_TABLE_LIST_ISCLICK, obj.isClick);
				values.put(T_TABLE_LIST_ISHOT, obj.isHot);
				values.put(T_TABLE_LIST_ISTJ, obj.isTj);
				values.put(T_TABLE_LIST_ISCOLLECT, obj.iscollect);
				values.put(T_TABLE_LIST_ORIGINALPIC, obj.originalpic);
				values.put(T_TABLE_LIST_SMALLPIC, obj.smallpic);
				values.put(T_TABLE_LIST_SUMMARY, obj.summary);
				values.put(T_TABLE_LIST_TITLE, obj.title);
				values.put(T_TABLE_LIST_VIDEO, obj.video);
				// Rows are appended with no uniqueness check, so storing the same key twice
				// without deleteAllScreen in between leaves duplicates.
				db.insert(T_TABLE_SCREEN, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * @return true when rows were deleted
	 */
	public synchronized boolean deleteAllScreen(String fun, String style, String search_columnid) {
		// delete returns the number of rows removed, so a key with no cached rows gives false.
		return helper.getWritableDatabase().delete(T_TABLE_SCREEN, WHERE, new String[] { fun, style, search_columnid }) > 0;
	}
}
