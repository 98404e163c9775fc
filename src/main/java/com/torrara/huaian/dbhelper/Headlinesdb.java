/*
 * Caches headline list items in one SQLite table, tagging each row with the fun, style and
 * search_columnid it was fetched for, through the helper set up by DBGoldDBManager. insertHeadline
 * writes up to ten items in a single transaction using one compiled statement. The two readers
 * rebuild HeadlinesListInfo objects from every row or from the rows of one triple, and the two
 * deletes clear the whole table or one triple. Each public method is synchronized on the instance,
 * gets its own database from the helper, works inside a transaction and closes the database in
 * finally. Caught errors are printed or logged rather than rethrown.
 */
package com.torrara.huaian.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.torrara.huaian.entity.jsonentity.HeadlinesEntity;
import com.torrara.huaian.entity.jsonentity.HeadlinesListInfo;
import com.torrara.huaian.entity.jsonentity.HeadlinesObj;
import com.torrara.huaian.util.LogUtil;
import com.torrara.huaian.util.constants.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * 焦点头条数据库操作类.
 */
public class Headlinesdb extends DBGoldDBManager {

	public Headlinesdb(Context context) {
		super(context);
	}

	/**
	 * 添加焦点头条列表数据.
	 */
	public synchronized void insertHeadline(HeadlinesEntity entity, String fun, String style, String search_columnid) {
		// Returns before opening the database, so an empty or missing list writes nothing and
		// leaves existing rows untouched.
		if (entity == null || entity.getObj().getList() == null || entity.getObj().getList().isEmpty()) {
			return;
		}
		HeadlinesObj entiy =entity.getObj();
		String sql;
		SQLiteDatabase db;
		SQLiteStatement stat = null;
		List<HeadlinesListInfo> listEntity=entiy.getList();
		// subList keeps the first ten items in their original order; for example, 25 items become
		// items 0 to 9.
		if(listEntity.size()>10){
			//最多只缓存10条.
			listEntity= listEntity.subList(0, 10);
		}
		db = helper.getWritableDatabase();
		try {
			// The 15 placeholders match the 15 bindString calls below in the same order, so a new
			// column needs both a name here and a bind at the same position.
			sql = "insert into " + Variable.T_TABLE_HEADLINES + " (" + Variable.T_TABLE_LIST_FUN + "," + Variable.T_TABLE_LIST_STYLE + "," + Variable.T_TABLE_LIST_SEARCH_COLUMNID + "," + Variable.T_TABLE_LIST_COLUMNID + "," + Variable.T_TABLE_LIST_CTIME + "," + Variable.T_TABLE_LIST_ID + "," + Variable.T_TABLE_LIST_ISCLICK + "," + Variable.T_TABLE_LIST_ISHOT + "," + Variable.T_TABLE_LIST_ISTJ + "," + Variable.T_TABLE_LIST_ISCOLLECT + "," + Variable.T_TABLE_LIST_SMALLPIC + "," + Variable.T_TABLE_LIST_SUMMARY + "," + Variable.T_TABLE_LIST_VIDEO + "," + Variable.T_TABLE_LIST_ORIGINALPIC + "," + Variable.T_TABLE_LIST_TITLE + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			stat = db.compileStatement(sql);

			// 使用事务处理
			db.beginTransaction();
			for (HeadlinesListInfo obj : listEntity) {
				// SQLite绑定参数下标从1开始
				int index = 1;
				// These three arguments are bound as given; bindString rejects null, so a null
				// argument lands in the catch and the whole batch is rolled back.
				stat.bindString(index++, fun);// fun
				stat.bindString(index++, style);// style
				stat.bindString(index++, search_columnid);// search_columnid
				// Empty or null item fields are stored as "" because bindString does not accept
				// null.
				stat.bindString(index++, TextUtils.isEmpty(obj.getColumnid())?"":obj.getColumnid());// columnid
				stat.bindString(index++, TextUtils.isEmpty(obj.getCtime())?"":obj.getCtime());// ctime
				stat.bindString(index++, TextUtils.isEmpty(obj.getId())?"":obj.getId());// id
				stat.bindString(index++,TextUtils.isEmpty(obj.getIsClick())?"":obj.getIsClick());// isclick
				stat.bindString(index++, TextUtils.isEmpty(obj.getIsHot())?"":obj.getIsHot());// ishot
				stat.bindString(index++, TextUtils.isEmpty(obj.getIsTj())?"":obj.getIsTj());// istj
				stat.bindString(index++,  TextUtils.isEmpty(obj.getIscollect())?"":obj.getIscollect());// iscollect
				stat.bindString(index++, TextUtils.isEmpty(obj.getSmallpic())?"":obj.getSmallpic());// smallpic
				stat.bindString(index++, TextUtils.isEmpty(obj.getSummary())?"":obj.getSummary());// summary
				stat.bindString(index++, TextUtils.isEmpty(obj.getVideo())?"":obj.getVideo());// video
				stat.bindString(index++, TextUtils.isEmpty(obj.getOriginalpic())?"":obj.getOriginalpic());// originalpic
				// Unlike the fields above, title gets no empty-string substitution, so a null
				// title fails the batch in the same way as a null argument.
				stat.bindString(index++, obj.getTitle());// title
				stat.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("尼玛什么问题", e.getMessage());
		} finally {
			// Each cleanup step has its own try, so a failure in one does not skip the others.
			// stat is still null if compileStatement threw, and that close error is printed.
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				stat.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询全部焦点头条缓存数据.
	 */
	public synchronized List<HeadlinesListInfo> getAllHeadlinesEntity() {
		// The list is returned even when the query fails. It is empty for an empty table, and it
		// can be partial if an SQLException occurs partway through reading.
		List<HeadlinesListInfo> listEntity = new ArrayList<HeadlinesListInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		try {
			// Selects every column of every row with no ordering. fun, style and search_columnid
			// are read back into nothing, so the result no longer shows which triple a row
			// belonged to.
			cursor = db.query(Variable.T_TABLE_HEADLINES, null, null, null, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					HeadlinesListInfo info=new HeadlinesListInfo();
					info.setColumnid(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_COLUMNID)));
					info.setCtime(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_CTIME)));
					info.setId(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_ID)));
					info.setIsClick(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_ISCLICK)));
					info.setIsHot(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_ISHOT)));
					info.setIsTj(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_ISTJ)));
					info.setIscollect(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_ISCOLLECT)));
					info.setSmallpic(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_SMALLPIC)));
					info.setSummary(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_SUMMARY)));
					info.setVideo(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_VIDEO)));
					info.setOriginalpic(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_ORIGINALPIC)));
					info.setTitle(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_TITLE)));
					listEntity.add(info);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			// The cursor is closed before endTransaction and before the database itself is closed.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return listEntity;
	}


	/**
	 * 按fun、style、search_columnid查询焦点头条缓存数据.
	 */
	public synchronized List<HeadlinesListInfo> getLinesEntity(String fun, String style, String search_columnid) {
		String where = Variable.T_TABLE_LIST_FUN + "=? and " + Variable.T_TABLE_LIST_STYLE + "=? and " + Variable.T_TABLE_LIST_SEARCH_COLUMNID + "=?";
		// String.valueOf turns a null argument into the text "null", so a null fun matches only
		// rows whose fun column literally holds "null".
		String[] whereArgs = { String.valueOf(fun), String.valueOf(style), String.valueOf(search_columnid) };

		List<HeadlinesListInfo> listEntity = new ArrayList<HeadlinesListInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		try {
			// The filter is an exact match on all three columns, so it finds only rows inserted
			// with identical fun, style and search_columnid values.
			cursor = db.query(Variable.T_TABLE_HEADLINES, null, where, whereArgs, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					HeadlinesListInfo info=new HeadlinesListInfo();
					info.setColumnid(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_COLUMNID)));
					info.setCtime(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_CTIME)));
					info.setId(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_ID)));
					info.setIsClick(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_ISCLICK)));
					info.setIsHot(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_ISHOT)));
					info.setIsTj(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_ISTJ)));
					info.setIscollect(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_ISCOLLECT)));
					info.setSmallpic(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_SMALLPIC)));
					info.setSummary(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_SUMMARY)));
					info.setVideo(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_VIDEO)));
					info.setOriginalpic(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_ORIGINALPIC)));
					info.setTitle(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LIST_TITLE)));
					listEntity.add(info);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return listEntity;
	}

	/**
	 * 删除焦点头条列表缓存数据.
	 * 
	 * @return 删除了数据返回true
	 */
	public synchronized boolean deleteAllHeadline() {
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = -1;
		db.beginTransaction();
		try {
			// A null where clause deletes every row, and the returned count decides the result: 0
			// rows gives false, 3 rows gives true.
			result = db.delete(Variable.T_TABLE_HEADLINES, null, null);
			boolean deleted = false;
			if (result > 0) {
				deleted = true;
			}
			db.setTransactionSuccessful();
			// The return value is fixed here, but finally still runs first, committing the
			// transaction and closing the database.
			return deleted;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only after a caught SQLException, when the delete is rolled back.
		return false;
	}
	

	/**
	 * 按fun、style、search_columnid删除焦点头条列表缓存数据.
	 * 
	 * @return 删除了数据返回true
	 */
	public synchronized boolean deleteAllHeadline(String fun, String style, String search_columnid) {
		String where = Variable.T_TABLE_LIST_FUN + "=? and " + Variable.T_TABLE_LIST_STYLE + "=? and " + Variable.T_TABLE_LIST_SEARCH_COLUMNID + "=?";
		// As in getLinesEntity, a null argument becomes "null", so only rows holding that literal
		// text are deleted.
		String[] whereArgs = { String.valueOf(fun), String.valueOf(style), String.valueOf(search_columnid) };
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = -1;
		db.beginTransaction();
		try {
			result = db.delete(Variable.T_TABLE_HEADLINES, where, whereArgs);
			boolean deleted = false;
			if (result > 0) {
				deleted = true;
			}
			db.setTransactionSuccessful();
			return deleted;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
