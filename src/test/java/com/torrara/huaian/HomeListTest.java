/*
 * Tests the main screen's headline lists and the home list adapter against the test server. list
 * finds a pager tab's ListView through the tag FragmentPagerAdapter gives its fragments, inside
 * the fragment in content_frame. It returns null until that fragment has a view, and rows then
 * gives -1, so waits on a row count simply keep polling. pull and fling dispatch DOWN, MOVE and UP
 * events, and two tests point a static URL at a local HttpServer and restore it in finally.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torrara.huaian.adapter.HeadlinesListAdapter;
import com.torrara.huaian.entity.jsonentity.HeadlinesListInfo;
import com.torrara.huaian.ui.MainActivity;
import com.torrara.huaian.ui.NewDetailActivity;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.constants.Constant;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest extends AppTestSupport {

	/** The list of the given tab of the content shown now, once its fragment has a view. */
	static ListView list(MainActivity main, int tab) {
		Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		Fragment item = content == null ? null : content.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
		return item == null || item.getView() == null ? null : (ListView) item.getView().findViewById(R.id.mListView);
	}

	/** Data rows of the list (headers and footer left out), -1 before it exists. */
	static int rows(ListView list) {
		// This counts the wrapped adapter, so header and footer views never count. The cast needs
		// the HeaderViewListAdapter that ListView uses once it has headers or footers.
		return list == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static HeadlinesListInfo item(ListView list, int row) {
		return (HeadlinesListInfo) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(row);
	}

	/** Scrolls the row into sight and returns its view. */
	static View row(ListView list, int position) throws InterruptedException {
		list.setSelection(position);
		// setSelection takes effect on the next layout, so waitFor runs the looper until the row
		// lies between the first and last visible positions.
		assertTrue(waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition()));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the row at the list position and returns the screen it starts. */
	static Intent open(ListView list, int position) throws InterruptedException {
		// The position and id passed are the same number, counted with header views included.
		list.performItemClick(row(list, position), position, position);
		Intent[] started = new Intent[1];
		assertTrue(waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		return started[0];
	}

	/** Opens the left menu with the title button and taps the cell. */
	static void menu(MainActivity main, int cell) throws InterruptedException {
		main.findViewById(R.id.Linear_above_toHome).performClick();
		assertTrue(MainActivity.sm.isMenuShowing());
		GridView grid = main.findViewById(R.id.main_left_menuGridView);
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		assertTrue(waitFor(() -> !MainActivity.sm.isMenuShowing()));
	}

	@Test
	public void homeListShowsRowsBannerForumEntryAndLoadsMore() throws Exception {
		MainActivity main = launch();
		// Eleven data rows are expected, with row 0 titled txt_incode_yst ahead of the server's
		// news.
		assertTrue(waitFor(() -> rows(list(main, 0)) == 11));
		ListView list = list(main, 0);
		assertEquals(main.getString(R.string.txt_incode_yst), item(list, 0).getTitle());
		assertEquals("新城区道路改造工程全面开工", item(list, 1).getTitle());
		TextView banner = main.findViewById(R.id.viewflowindicTextView);
		assertEquals("新城区道路改造工程全面开工", banner.getText().toString());
		// The banner advances by itself, so the wait sees the second title. A fling with dx -200
		// then shows the first title, and one with dx 200 shows the second again.
		assertTrue(waitFor(() -> "夏季防汛工作部署会召开".equals(banner.getText().toString())));
		View flow = main.findViewById(R.id.viewflow);
		fling(main, flow, -200);
		assertEquals("新城区道路改造工程全面开工", banner.getText().toString());
		fling(main, flow, 200);
		assertEquals("夏季防汛工作部署会召开", banner.getText().toString());

		// Scrolling to the position just before the footer triggers page 2. That page adds two
		// rows and leaves the txt_incode_yst row first.
		row(list, list.getAdapter().getCount() - 2);
		assertTrue(waitFor(() -> rows(list) == 13));
		assertEquals("垃圾分类示范小区名单公布", item(list, 12).getTitle());
		assertEquals(main.getString(R.string.txt_incode_yst), item(list, 0).getTitle());
	}

	@Test
	public void mainScreenRecreatedByTheSystemShowsTheListAgain() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(waitFor(() -> rows(list(c.get(), 0)) == 11));
		// recreate destroys and rebuilds the activity, and the new instance must show the same 11
		// rows again.
		c.recreate();
		assertTrue(waitFor(() -> rows(list(c.get(), 0)) == 11));
	}

	/** A wide row with odd picture sizes or a video binds; a recycled one takes the next picture's height. */
	@Test
	public void wideRowsBindAndTakeTheirOwnPictureHeight() {
		// Gson's lenient reading accepts the unquoted keys and single quotes. Row a has a
		// non-numeric width and a video, b is 100 by 50, and c is 100 by 100.
		List<HeadlinesListInfo> l = items("[{title:'a',edition:'9',smallpic:'p',smallpicWidth:'x',video:'v'},"
				+ "{title:'b',edition:'9',smallpic:'p',smallpicWidth:'100',smallpicHeight:'50'},"
				+ "{title:'c',edition:'9',smallpic:'p',smallpicWidth:'100',smallpicHeight:'100'}]", HeadlinesListInfo[].class);
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		HeadlinesListAdapter adapter = new HeadlinesListAdapter(RuntimeEnvironment.getApplication(), l, false);
		adapter.getView(0, null, parent);
		View row = adapter.getView(1, null, parent);
		int half = row.findViewById(R.id.headImageView3).getLayoutParams().height;
		// Row b's view is reused for c, so its picture height must double, for example 300
		// becoming 600, within one pixel for rounding.
		row = adapter.getView(2, row, parent);
		assertEquals(half * 2, row.findViewById(R.id.headImageView3).getLayoutParams().height, 1);
	}

	@Test
	public void openedItemShowsGreyAfterTheReload() throws Exception {
		MainActivity main = launch();
		assertTrue(waitFor(() -> rows(list(main, 0)) == 11));
		// The item object at row 2 is kept so the wait below can spot the reloaded list by a new
		// object at that index.
		HeadlinesListInfo before = item(list(main, 0), 2);
		assertEquals(NewDetailActivity.class.getName(), open(list(main, 0), 4).getComponent().getClassName());

		ListView list = list(main, 0);
		assertTrue(waitFor(() -> {
			// Scrolls up until the list cannot scroll any further, so the pull below begins at the
			// list's top.
			list.scrollListBy(-1000);
			return !list.canScrollVertically(-1);
		}));
		pull(list);
		assertTrue(waitFor(() -> rows(list) == 11 && item(list, 2) != before));
		// isReaded on the fresh item shows the opened article is remembered across the reload, and
		// its row's title is drawn gray.
		assertTrue(item(list, 2).isReaded);
		int gray = main.getResources().getColor(R.color.gray);
		View opened = list.getAdapter().getView(4, null, list);
		View other = list.getAdapter().getView(5, null, list);
		assertEquals(gray, ((TextView) opened.findViewById(R.id.titleTextView)).getCurrentTextColor());
		assertTrue(gray != ((TextView) other.findViewById(R.id.titleTextView)).getCurrentTextColor());
	}

	/** A finger dragging the list down from its top. */
	static void pull(ListView list) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// The events come at 100 ms steps at x 50, moving from y 10 to y 400, a 390-pixel drag
			// downward.
			list.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, actions[i], 50, i == 0 ? 10 : 400, 0));
		}
	}

	/** A finger flinging the view sideways by dx, through the screen's window. */
	static void fling(MainActivity main, View view, int dx) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			main.getWindow().getDecorView().dispatchTouchEvent(
					MotionEvent.obtain(0, i * 20, actions[i], at[0] + 160 + i * dx / 2, at[1] + 50, 0));
		}
	}

	/** A load more that fails, answers an error or brings no list asks for the same page again. */
	@Test
	public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
		List<String> pages = Collections.synchronizedList(new ArrayList<String>());
		String[] reply = new String[1];
		HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
		fake.createContext("/", ex -> {
			// The sign query parameter carries JSON, and the regex keeps only its curpage value.
			String sign = URLDecoder.decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			pages.add(sign.replaceAll(".*\"curpage\":\"(\\d+)\".*", "$1"));
			// A null reply answers 500 with no body. Otherwise the reply is sent as JSON with
			// status 200.
			byte[] body = reply[0] == null ? null : reply[0].getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			}
			ex.close();
		});
		fake.start();
		String home = Constant.HOME_URL;
		try {
			MainActivity main = launch();
			assertTrue(waitFor(() -> rows(list(main, 0)) == 11));
			ListView list = list(main, 0);
			Constant.HOME_URL = "http://news.example:8081/dzkhd/api/article/securi_firstpagenews?sign=";
			// Three failing answers are tried: status 500 with no body, an error code, and success
			// with no list. For each, three load attempts must all ask for page 2 and add no rows.
			for (String answer : Arrays.asList(null, "{\"code\":\"1001\",\"msg\":\"x\"}", "{\"code\":\"2000\",\"obj\":{}}")) {
				reply[0] = answer;
				pages.clear();
				assertTrue(waitFor(() -> {
					// Selecting near the footer again in each round triggers another load attempt.
					list.setSelection(list.getAdapter().getCount() - 2);
					return pages.size() >= 3;
				}));
				// The answer is used as the assertion message, so a failure shows which reply
				// broke paging.
				assertEquals(answer, Arrays.asList("2", "2", "2"), new ArrayList<String>(pages).subList(0, 3));
				assertEquals(11, rows(list));
				if (answer == null) {
					assertEquals(main.getString(R.string.network_warn), ShadowToast.getTextOfLatestToast());
				}
			}
			// Back on the normal server, the retried page 2 arrives and the list grows to 13 rows.
			Constant.HOME_URL = home;
			assertTrue(waitFor(() -> {
				list.setSelection(list.getAdapter().getCount() - 2);
				return rows(list) == 13;
			}));
		} finally {
			// Restored again here, so a failed assertion above still leaves the normal URL for
			// later tests.
			Constant.HOME_URL = home;
			fake.stop(0);
		}
	}
}
