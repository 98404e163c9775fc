/*
 * Tests ReadSatateDBController, which records opened items in the itemcolor table and sets
 * isReaded on lists. Headline and topic lists share ids, so an item opened in one shows as read in
 * the other. Inserting the same item twice keeps a single row. The test opens the database itself
 * through ItemColorSqlLiteHelper and gives both handles to the application before the controller
 * is used.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrara.huaian.controller.ReadSatateDBController;
import com.torrara.huaian.dbhelper.ItemColorSqlLiteHelper;
import com.torrara.huaian.entity.jsonentity.HeadlinesListInfo;
import com.torrara.huaian.entity.jsonentity.SeminarListInfo;
import com.torrara.huaian.ui.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadStateTest {

	static <T> List<T> items(TypeToken<List<T>> type) {
		// Every list parses the same two entries, ids 1 and 2, so a read recorded for one type can
		// be checked against the other.
		return new Gson().fromJson("[{\"id\":\"1\",\"title\":\"a\"},{\"id\":\"2\",\"title\":\"b\"}]", type.getType());
	}

	@Test
	public void openedItemsAreStoredOnceAndMarkedInEveryList() {
		MyApplication app = MyApplication.getInstance();
		ItemColorSqlLiteHelper helper = new ItemColorSqlLiteHelper(app, "newsitem.db", null, 1);
		// Both handles are stored on the application, which is also where the row counts below are
		// read from.
		app.setItemColorDB(helper.getReadableDatabase());
		app.setItemColorWriteDB(helper.getWritableDatabase());
		ReadSatateDBController read = ReadSatateDBController.getInstance();
		int gray = app.getResources().getColor(R.color.gray);

		List<HeadlinesListInfo> list = read.isReaded(items(new TypeToken<List<HeadlinesListInfo>>() {}));
		assertFalse(list.get(0).isReaded || list.get(1).isReaded);
		View row = LayoutInflater.from(app).inflate(R.layout.headlines_item, null);
		read.itemInsert(app, list.get(0), row);
		// The second insert of the same item adds no row; the count of 1 confirms this.
		read.itemInsert(app, list.get(0), row);
		assertTrue(list.get(0).isReaded);
		// Inserting also greys the row's title text.
		assertEquals(gray, ((TextView) row.findViewById(R.id.titleTextView)).getCurrentTextColor());
		assertEquals(1, DatabaseUtils.queryNumEntries(app.getItemColorDB(), "itemcolor"));
		list = read.isReaded(items(new TypeToken<List<HeadlinesListInfo>>() {}));
		assertTrue(list.get(0).isReaded);
		assertFalse(list.get(1).isReaded);

		// Item 1, opened as a headline, is already read as a topic.
		List<SeminarListInfo> topic = read.isSeminarReaded(items(new TypeToken<List<SeminarListInfo>>() {}));
		assertTrue(topic.get(0).isReaded);
		assertFalse(topic.get(1).isReaded);
		// With the tonglan row item 2 stays unread, while the same insert with the headlines row
		// marks it read.
		read.itemInsertSeminar(app, topic.get(1), LayoutInflater.from(app).inflate(R.layout.newslist_item_tonglan, null));
		assertFalse(topic.get(1).isReaded);
		read.itemInsertSeminar(app, topic.get(1), row);
		assertTrue(topic.get(1).isReaded);
		assertTrue(read.isReaded(items(new TypeToken<List<HeadlinesListInfo>>() {})).get(1).isReaded);
		// Two rows in total: item 1 once and item 2 once.
		assertEquals(2, DatabaseUtils.queryNumEntries(app.getItemColorDB(), "itemcolor"));
	}
}
