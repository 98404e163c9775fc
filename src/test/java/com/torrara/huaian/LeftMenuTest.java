/*
 * Exercises MainActivity's left menu in four scenarios. It checks which content fragment each of
 * the nine grid cells installs and how a plate's child columns become tabs. It also covers
 * recovery from a failed menu request through the refresh button, and reuse of the cached column
 * menu at a later start. The list, menu and rows helpers come from HomeListTest. Tests that
 * repoint the static Constant.GETMENU_URL restore it in finally so the change cannot leak into
 * later tests.
 */
package com.torrara.huaian;

import static com.torrara.huaian.HomeListTest.list;
import static com.torrara.huaian.HomeListTest.menu;
import static com.torrara.huaian.HomeListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.torrara.huaian.fragment.WapFragment;
import com.torrara.huaian.ui.MainActivity;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.constants.Constant;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest extends AppTestSupport {

	/**
	 * Whatever sits in content_frame counts as the content; tests compare it by identity to see
	 * that a switch happened.
	 */
	static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void nineCellsSwitchTheContent() throws Exception {
		MainActivity main = launch();
		GridView grid = main.findViewById(R.id.main_left_menuGridView);
		assertEquals(9, grid.getCount());
		// Indexed by cell position: cell 5 shows ServiceFragmentNew, cell 8 ReleaseFragment, and
		// every other cell NewFragment.
		String[] screens = { "NewFragment", "NewFragment", "NewFragment", "NewFragment", "NewFragment",
				"ServiceFragmentNew", "NewFragment", "NewFragment", "ReleaseFragment" };
		TextView title = main.findViewById(R.id.title);
		// Cell 0 comes last, after eight other switches, so like every other cell it is clicked
		// while a different fragment is showing and the wait for a change can pass.
		for (int cell : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 0 }) {
			Fragment before = content(main);
			menu(main, cell);
			assertTrue(waitFor(() -> content(main) != before && content(main).getView() != null));
			assertEquals(screens[cell], content(main).getClass().getSimpleName());
			TextView text = grid.getChildAt(cell).findViewById(R.id.menu_GridView_text);
			// The title bar mirrors the clicked cell's label, and the selected cell's text turns
			// white.
			assertEquals(text.getText().toString(), title.getText().toString());
			assertEquals(main.getResources().getColor(R.color.white), text.getCurrentTextColor());
		}
		// With cell 0 selected last, cell 8's text has gone back to the unselected colour.
		assertEquals(main.getResources().getColor(R.color.left_text_color_huaian),
				((TextView) grid.getChildAt(8).findViewById(R.id.menu_GridView_text)).getCurrentTextColor());
	}

	@Test
	public void plateShowsItsChildColumnsAsTabs() throws Exception {
		MainActivity main = launch();
		assertTrue(waitFor(() -> rows(list(main, 0)) == 11));
		// The home list of eleven rows shows no tab indicator. Cell 1 is a plate with two child
		// columns, so its indicator appears with two tabs.
		assertEquals(View.GONE, main.findViewById(R.id.indicator).getVisibility());
		menu(main, 1);
		assertTrue(waitFor(() -> rows(list(main, 0)) == 4));
		View indicator = content(main).getView().findViewById(R.id.indicator);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) indicator).getChildAt(0);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		assertEquals(2, tabs.getChildCount());
		assertEquals("要闻", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("星火社发布", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		ViewPager pager = content(main).getView().findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which is
		// how the page-1 fragment is found without holding a reference to it.
		Fragment web = content(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		assertTrue(web instanceof WapFragment);
		// Opens the URL the WebView last loaded and checks that the served page names the tab's
		// column, so the tab is shown to load its own address.
		try (InputStream in = new URL(shadowOf((WebView) web.getView()).getLastLoadedUrl()).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("星火社发布"));
		}
	}

	/** A failed or refused menu request shows the refresh button; the button asks again. */
	@Test
	public void refreshButtonRetriesAFailedMenuRequest() throws Exception {
		String menuUrl = Constant.GETMENU_URL;
		// Clearing tableEntity forces the activity to request the menu, and the altered path makes
		// that request fail.
		Constant.tableEntity = null;
		Constant.GETMENU_URL = menuUrl.replace("column/", "missing/");
		try {
			MainActivity main = launch();
			View refresh = main.findViewById(R.id.refreshBtn);
			assertTrue(waitFor(() -> refresh.getVisibility() == View.VISIBLE));
			// On failure the network warning is toasted and the loading view is hidden along with
			// showing the refresh button.
			assertEquals(main.getString(R.string.network_warn), ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());

			// This URL answers with a refusal instead of a menu. The retry therefore hides the
			// button on click, toasts the server's message, and then shows the button again.
			Constant.GETMENU_URL = Constant.COLLECTIONLIST_URL;
			main.findViewById(R.id.refresh).performClick();
			assertEquals(View.GONE, refresh.getVisibility());
			assertTrue(waitFor(() -> "用户名密码错误".equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(View.VISIBLE, refresh.getVisibility());

			// With the real URL back, a third click loads the eleven-row home list and the button
			// stays hidden.
			Constant.GETMENU_URL = menuUrl;
			main.findViewById(R.id.refresh).performClick();
			assertTrue(waitFor(() -> rows(list(main, 0)) == 11));
			assertEquals(View.GONE, refresh.getVisibility());
		} finally {
			Constant.GETMENU_URL = menuUrl;
		}
	}

	/** The column menu one start fetched is read back from its cache at the next start. */
	@Test
	public void columnMenuIsReadBackFromItsCacheAtTheNextStart() throws Exception {
		// A successful start stores the menu. Clearing the in-memory copy and breaking the request
		// path then leaves the cache as the only source after freshProcess.
		MainActivity first = launch();
		assertTrue(waitFor(() -> rows(list(first, 0)) == 11));
		String menuUrl = Constant.GETMENU_URL;
		Constant.tableEntity = null;
		Constant.GETMENU_URL = menuUrl.replace("column/", "missing/");
		try {
			freshProcess();
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// A first column of 4402 and the eleven home rows show that the cached menu was used.
			assertEquals("4402", Constant.tableEntity.getObj().get(0).getId());
			assertTrue(waitFor(() -> rows(list(main, 0)) == 11));
		} finally {
			Constant.GETMENU_URL = menuUrl;
		}
	}
}
