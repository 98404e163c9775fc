/*
 * Tracks which news and forum items the user has opened, using the "itemcolor" table keyed by
 * newsid. Reads go through MyApplication's getItemColorDB handle and inserts through
 * getItemColorWriteDB. The two isXxxReaded methods set isReaded on list items whose id already has
 * a row. The two itemInsert methods grey an unread item's title, add a row for its id and set the
 * flag, so a repeat click on the same object does nothing more. closeAll closes both handles.
 */
package com.torrara.huaian.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.entity.jsonentity.HeadlinesListInfo;
import com.torrara.huaian.entity.jsonentity.SeminarListInfo;
import com.torrara.huaian.ui.R;

import java.util.List;

/**
 * <p>
 * 逻辑层工具类，处理新闻已读状态
 * </p>
 */
public class ReadSatateDBController {

	private ReadSatateDBController() {
	};

	private static ReadSatateDBController readController;

	public static ReadSatateDBController getInstance() {
		if (readController == null) {
			readController = new ReadSatateDBController();
		}
		return readController;
	}

	/**
	 * 逻辑层工具方法，根据新闻ID查询数据库判断是否已读
	 * 
	 * @param list
	 *            未做已读判断的新闻列表
	 * @return 返回判断过的新闻列表
	 */
	public List<HeadlinesListInfo> isReaded(List<HeadlinesListInfo> list) {

		MyApplication app = MyApplication.getInstance();
		// A null list is accepted and returned as null, because the loop condition checks it on
		// every pass.
		for (int i = 0; list != null && i < list.size(); i++) {
			try {
				Cursor cursor = app.getItemColorDB().query(
						"itemcolor",
						new String[] { "newsid" },
						"newsid=?",
						new String[] { String.valueOf(list.get(i).getId()) },
						null, null, null);
				// The flag is only ever set to true, never cleared, so an item already marked in
				// memory stays read whatever the table holds.
				if (cursor.getCount() != 0) {
					list.get(i).isReaded = true;
				}

				cursor.close();
				cursor = null;
			} catch (Exception e) {
				e.printStackTrace();
				// The first query failure stops the loop, so the returned list is marked only up
				// to the failing item.
				break;
			}
		}
		return list;

	}

	/**
	 * 点击新闻对象后，字体颜色改变，将新闻ID插入数据库，并更新实体对象的isReaded属性
	 */
	public void itemInsert(Context context, HeadlinesListInfo listInfo,
			View view) {
		// The in-memory flag is the only guard against a second insert. An item that was never run
		// through isReaded can still add a duplicate newsid row.
		if (!listInfo.isReaded) {
			TextView textView = (TextView) view
					.findViewById(R.id.titleTextView);
			// If the view has no titleTextView, this throws before the insert, so nothing is
			// recorded.
			textView.setTextColor(context.getResources().getColor(
					com.upbest.httputil.R.color.gray));

			MyApplication app = MyApplication.getInstance();
			ContentValues values = new ContentValues();
			values.put("newsid", listInfo.getId());
			app.getItemColorWriteDB().insert("itemcolor",
					null, values);
			listInfo.isReaded = true;

		}

	}

	/**
	 * 逻辑层工具方法，根据新闻ID查询数据库判断是否已读
	 * 
	 * @param list
	 *            未做已读判断的新闻列表
	 * @return 返回判断过的新闻列表
	 */
	public List<SeminarListInfo> isSeminarReaded(List<SeminarListInfo> list) {

		MyApplication app = MyApplication.getInstance();
		// Unlike isReaded, there is no null check or catch here: a null list or a query error
		// propagates to the caller.
		for (int i = 0; i < list.size(); i++) {
			Cursor cursor = app.getItemColorDB().query(
					"itemcolor",
					new String[] { "newsid" },
					"newsid=?",
					new String[] { String.valueOf(list.get(i).getId()) },
					null, null, null);

			if (cursor.getCount() != 0) {
				list.get(i).isReaded = true;
			}
			cursor.close();
			cursor = null;
		}
		return list;

	}

	/**
	 * 点击新闻对象后，字体颜色改变，将新闻ID插入数据库，并更新实体对象的isReaded属性
	 */
	public void itemInsertSeminar(Context context, SeminarListInfo listInfo, View view) {
		if (!listInfo.isReaded) {
			TextView textView = (TextView) view
					.findViewById(R.id.titleTextView);
			// When the title view is missing, the insert and the flag update are skipped too, so
			// the item stays unread in both memory and the table.
			if (textView != null) {
				textView.setTextColor(context.getResources().getColor(
						com.upbest.httputil.R.color.gray));
				MyApplication app = MyApplication.getInstance();
				ContentValues values = new ContentValues();
				values.put("newsid", listInfo.getId());
				app.getItemColorWriteDB().insert("itemcolor",
						null, values);
				listInfo.isReaded = true;
			}

		}

	}

	/**
	 * 关闭数据库
	 */
	public void closeAll() {
		MyApplication app = MyApplication.getInstance();
		app.getItemColorWriteDB().close();
		app.getItemColorDB().close();
	}

}
