/*
 * Caches a column's banner items in the top table, each row tagged with fun, style and
 * search_columnid. insertTop writes the top list of a HeadlinesEntity in one transaction, storing
 * id, title, originalpic, video, isClick, columnid and summary, while the other columns of the
 * shared row layout stay null. deleteTop removes the rows of one key.
 */
package com.torrara.huaian.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torrara.huaian.entity.jsonentity.HeadlinesEntity;
import com.torrara.huaian.entity.jsonentity.HeadlinesTopInfo;

import static com.torrara.huaian.util.constants.Variable.*;

/**
 * Cache of the banner (top) items of a column, keyed by fun, style and search_columnid.
 */
public class Topdb extends DBGoldDBManager {

	private static final String WHERE = T_TABLE_LIST_FUN + "=? and " + T_TABLE_LIST_STYLE + "=? and " + T_TABLE_LIST_SEARCH_COLUMNID + "=?";

	public Topdb(Context context) {
		super(context);
	}

	public synchronized void insertTop(HeadlinesEntity entity, String fun, String style, String search_columnid) {
		// Writes nothing when the entity, its obj or its top list is null; each level is checked
		// before the next one is dereferenced.
		if (entity == null || entity.getObj() == null || entity.getObj().getTop() == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (HeadlinesTopInfo top : entity.getObj().getTop()) {
				ContentValues values = new ContentValues();
				values.put(T_TABLE_LIST_FUN, fun);
				values.put(T_TABLE_LIST_STYLE, style);
				values.put(T_TABLE_LIST_SEARCH_COLUMNID, search_columnid);
				values.put(T_TABLE_LIST_ID, top.getId());
				values.put(T_TABLE_LIST_TITLE, top.getTitle());
				values.put(T_TABLE_LIST_ORIGINALPIC, top.getOriginalpic());
				values.put(T_TABLE_LIST_VIDEO, top.getVideo());
				values.put(T_TABLE_LIST_ISCLICK, top.getIsClick());
				values.put(T_TABLE_LIST_COLUMNID, top.getColumnid());
				values.put(T_TABLE_LIST_SUMMARY, top.getSummary());
				db.insert(T_TABLE_TOP, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * @return true when rows were deleted
	 */
	public synchronized boolean deleteTop(String fun, String style, String search_columnid) {
		// Returns true only when at least one row matched all three keys.
		return helper.getWritableDatabase().delete(T_TABLE_TOP, WHERE, new String[] { fun, style, search_columnid }) > 0;
	}
}
