/*
 * Checks Headlinesdb's cache of headline lists, which are stored and looked up under three strings
 * given with each call. page builds a HeadlinesEntity from JSON whose ids run from first to
 * first+count-1, each with title t plus its id. ids pulls the ids out of the stored rows.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.torrara.huaian.dbhelper.Headlinesdb;
import com.torrara.huaian.entity.jsonentity.HeadlinesEntity;
import com.torrara.huaian.entity.jsonentity.HeadlinesListInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadlinesdbTest {

	static HeadlinesEntity page(int first, int count) {
		StringBuilder list = new StringBuilder();
		for (int i = first; i < first + count; i++) {
			list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"" + i + "\",\"title\":\"t" + i + "\"}");
		}
		return new Gson().fromJson("{\"code\":\"2000\",\"obj\":{\"list\":[" + list + "]}}", HeadlinesEntity.class);
	}

	static List<String> ids(List<HeadlinesListInfo> rows) {
		List<String> ids = new ArrayList<String>();
		for (HeadlinesListInfo row : rows) {
			ids.add(row.getId());
		}
		return ids;
	}

	@Test
	public void keepsAtMostTenRowsPerColumnAndDeletesPerColumn() {
		Headlinesdb db = new Headlinesdb(RuntimeEnvironment.getApplication());
		// Twelve rows stored under one key come back as ten, all from the first ten ids, while the
		// other key keeps its own two.
		db.insertHeadline(page(1, 12), "1", "0", "4402");
		db.insertHeadline(page(50, 2), "1", "0", "4410");
		List<String> home = ids(db.getLinesEntity("1", "0", "4402"));
		assertEquals(10, home.size());
		assertTrue(home.containsAll(ids(page(1, 10).getObj().getList())));
		assertEquals("t50", db.getLinesEntity("1", "0", "4410").get(0).getTitle());

		assertTrue(db.deleteAllHeadline("1", "0", "4402"));
		assertTrue(db.getLinesEntity("1", "0", "4402").isEmpty());
		assertEquals(2, db.getLinesEntity("1", "0", "4410").size());
		// Deleting a key that is already empty returns false, and the other key's two rows are
		// still all the table holds.
		assertFalse(db.deleteAllHeadline("1", "0", "4402"));
		assertEquals(2, db.getAllHeadlinesEntity().size());
	}
}
