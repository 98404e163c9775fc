/*
 * Tests the video column list, its paging, its cache and its handling of late replies, plus the
 * photo browser, all inside a main screen launched before each test. show() swaps a new
 * ScreenFragment into the content frame and returns its list at once. A test can therefore check
 * what the list holds before any network reply, namely the cached rows, and then wait for the
 * refreshed ones. Tests that change static values in Constant or FusionCode put them back in
 * finally.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torrara.huaian.controller.FragmentModel;
import com.torrara.huaian.entity.jsonentity.ScreenObj;
import com.torrara.huaian.entity.jsonentity.TableEntity;
import com.torrara.huaian.fragment.InteractionFragment;
import com.torrara.huaian.fragment.ScreenFragment;
import com.torrara.huaian.ui.NewFragment;
import com.torrara.huaian.ui.MainActivity;
import com.torrara.huaian.ui.PlayActivityNew;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.ui.ScanPhotoActivity;
import com.torrara.huaian.util.PreferenceUtil;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Nothing in the app shows ScreenFragment or ScanPhotoActivity; the tests start them as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class VideoColumnTest extends AppTestSupport {

	/**
	 * Launched fresh in start() before every test.
	 */
	private MainActivity main;

	@Before
	public void start() throws Exception {
		main = launch();
	}

	/** Puts a new ScreenFragment in the main screen's content and returns its list, before any reply could arrive. */
	private ListView show() {
		ScreenFragment fragment = new ScreenFragment();
		main.switchContent(new FragmentModel("视频", fragment));
		// Running the pending transactions makes the fragment's view exist before the list is
		// looked up.
		main.getSupportFragmentManager().executePendingTransactions();
		return fragment.getView().findViewById(R.id.mListView);
	}

	private static long stamp() {
		// Returns the time stored under t_0314, or 0 when none is stored; the tests treat it as
		// the video cache's refresh time.
		return PreferenceUtil.getValue(RuntimeEnvironment.getApplication(), Constant.NODE, "t_0314", 0L);
	}

	private static String title(ListView list, int position) {
		return ((ScreenObj) list.getAdapter().getItem(position)).getTitle();
	}

	@Test
	public void videoListShowsTheColumnAndARowPlaysItsVideo() throws Exception {
		ListView list = show();
		assertTrue(waitFor(() -> TopicServicesTest.rows(list) == 2));
		// The column's title appears in the main screen's indicator text.
		assertEquals("城市夜跑", ((TextView) main.findViewById(R.id.viewflowindicTextView)).getText().toString());
		// Position 2 is the second video, and its name and its URL under VIDEO_URL go to the
		// player as extras.
		TopicServicesTest.click(list, 2);
		Activity play = next();
		assertTrue(play instanceof PlayActivityNew);
		assertEquals("老城新韵", play.getIntent().getStringExtra("name"));
		assertEquals(Constant.VIDEO_URL + "v1712.mp4", play.getIntent().getStringExtra("url"));
	}

	@Test
	public void loadMoreAddsTheNextPageAtTheEnd() throws Exception {
		// A page size of 1 makes the first page a single row, so one load more adds exactly one;
		// 10 is put back in finally.
		FusionCode.PAGE_SIZE = 1;
		try {
			ListView list = show();
			assertTrue(waitFor(() -> TopicServicesTest.rows(list) == 1));
			String first = title(list, 1);
			((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
			// The last adapter row holds the load-more control; the first row stays in place and
			// the new row is appended.
			assertTrue(waitFor(() -> TopicServicesTest.rows(list) == 2));
			assertEquals(first, title(list, 1));
		} finally {
			FusionCode.PAGE_SIZE = 10;
		}
	}

	/** An empty or failed first answer that comes after its screen was left is ignored. */
	@Test
	public void firstAnswersArrivingAfterTheScreenWasLeftAreIgnored() throws Exception {
		byte[] empty = "{\"code\":\"2000\"}".getBytes(StandardCharsets.UTF_8);
		HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
		fake.createContext("/", ex -> {
			// The root path answers 200 with this body, the empty answer; any other path, such as
			// /menu, answers 500, the failed one.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/") ? 200 : 500, empty.length);
			ex.getResponseBody().write(empty);
			ex.close();
		});
		fake.start();
		// The URLs and the menu are saved first and restored in finally, because other tests read
		// these statics.
		String[] urls = { Constant.GETARTICLE_URL, Constant.ZXHDLIST_URL, Constant.GETMENU_URL };
		TableEntity menu = Constant.tableEntity;
		Constant.GETARTICLE_URL = Constant.ZXHDLIST_URL = "http://news.example:8081/?sign=";
		Constant.GETMENU_URL = "http://news.example:8081/menu?sign=";
		Constant.tableEntity = null;
		try {
			// Each fragment is shown and then replaced at once by an empty one; the sleep lets its
			// reply arrive, and idling the looper delivers that reply to the departed fragment,
			// which must not throw.
			for (Fragment f : new Fragment[] { new ScreenFragment(), new InteractionFragment(), new NewFragment("4002", "") }) {
				main.switchContent(new FragmentModel("", f));
				main.getSupportFragmentManager().executePendingTransactions();
				main.switchContent(new FragmentModel("", new Fragment()));
				main.getSupportFragmentManager().executePendingTransactions();
				Thread.sleep(1000);
				ShadowLooper.idleMainLooper();
			}
		} finally {
			fake.stop(0);
			Constant.GETARTICLE_URL = urls[0];
			Constant.ZXHDLIST_URL = urls[1];
			Constant.GETMENU_URL = urls[2];
			Constant.tableEntity = menu;
		}
	}

	@Test
	public void cachedRowsShowAtOnceAndAStaleCacheIsRefreshedWithoutDuplicates() throws Exception {
		ListView first = show();
		assertTrue(waitFor(() -> TopicServicesTest.rows(first) == 2));
		// The second list shows the cached rows during setup, with no wait.
		ListView cached = show();
		assertEquals(2, TopicServicesTest.rows(cached));
		assertEquals("城市夜跑", title(cached, 1));
		// Zeroing the stored time makes the cache stale. The cached rows still show at once, a
		// refresh stores a new time, and the count stays 2 rather than growing to 4.
		PreferenceUtil.saveValue(RuntimeEnvironment.getApplication(), Constant.NODE, "t_0314", 0L);
		ListView stale = show();
		assertEquals(2, TopicServicesTest.rows(stale));
		assertTrue(waitFor(() -> stamp() > 0));
		assertTrue(waitFor(() -> TopicServicesTest.rows(stale) == 2 && "城市夜跑".equals(title(stale, 1))));
	}

	@Test
	public void photoBrowserOpensAtTheGivenPhotoAndPagesThroughLocalFiles() throws Exception {
		ArrayList<String> images = new ArrayList<String>();
		for (String name : Arrays.asList("red", "green", "blue")) {
			// The images are local files given by absolute path, and index 1 makes the browser
			// open on the second one.
			images.add(new File("stubs/server/data/img/" + name + ".png").getAbsolutePath());
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanPhotoActivity.class)
				.putStringArrayListExtra("images", images).putExtra("index", 1);
		Activity browser = Robolectric.buildActivity(ScanPhotoActivity.class, intent).setup().get();
		ViewPager pager = browser.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		// On the last page the pager keeps two children, this page and the one before it, and each
		// must hold a decoded drawable.
		waitFor(() -> pager.getChildCount() == 2);
		assertEquals(2, pager.getCurrentItem());
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable());
		}
	}
}
