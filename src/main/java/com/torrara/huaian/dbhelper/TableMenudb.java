/*
 * Caches the column menu in the menu table. insertTableMenu writes each TableObj's id, name, pid,
 * fun and style in one transaction, getAllTableMenu reads every row back in insert order into a
 * new TableEntity, and deleteAllTableMenu empties the table. Rows are only appended, so a menu
 * stored without deleteAllTableMenu first is added after the old rows.
 */
package com.torrara.huaian.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrara.huaian.entity.jsonentity.TableEntity;
import com.torrara.huaian.entity.jsonentity.TableObj;

import java.util.ArrayList;
import java.util.List;

import static com.torrara.huaian.util.constants.Variable.*;

/**
 * Cache of the column menu (TableEntity), read back at the next start.
 */
public class TableMenudb extends DBGoldDBManager {

	public TableMenudb(Context context) {
		super(context);
	}

	public synchronized TableEntity getAllTableMenu() {
		List<TableObj> list = new ArrayList<TableObj>();
		// No selection reads every row, and rowid order keeps the stored order; an empty table
		// gives an entity with an empty list, not null.
		Cursor c = helper.getReadableDatabase().query(T_TABLE_MENU, null, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				TableObj obj = new TableObj();
				obj.setId(c.getString(c.getColumnIndex(T_TABLE_MENU_ID)));
				obj.setName(c.getString(c.getColumnIndex(T_TABLE_MENU_NAME)));
				obj.setPid(c.getString(c.getColumnIndex(T_TABLE_MENU_PID)));
				obj.setFun(c.getString(c.getColumnIndex(T_TABLE_LIST_FUN)));
				obj.setStyle(c.getString(c.getColumnIndex(T_TABLE_LIST_STYLE)));
				list.add(obj);
			}
		} finally {
			c.close();
		}
		TableEntity entity = new TableEntity();
		entity.setObj(list);
		return entity;
	}

	public synchronized void insertTableMenu(TableEntity entity) {
		// A null entity or a null list writes nothing.
		if (entity == null || entity.getObj() == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (TableObj obj : entity.getObj()) {
				ContentValues values = new ContentValues();
				values.put(T_TABLE_MENU_ID, obj.getId());
				values.put(T_TABLE_MENU_NAME, obj.getName());
				values.put(T_TABLE_MENU_PID, obj.getPid());
				values.put(T_TABLE_LIST_FUN, obj.getFun());
				values.put(T_TABLE_LIST_STYLE, obj.getStyle());
				db.insert(T_TABLE_MENU, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * @return true when rows were deleted
	 */
	public synchronized boolean deleteAllTableMenu() {
		// A null where clause deletes every row; the result is false when the table was already
		// empty.
		return helper.getWritableDatabase().delete(T_TABLE_MENU, null, null) > 0;
	}
}
