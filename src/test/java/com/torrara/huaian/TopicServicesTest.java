/*
 * Opens the topic and service columns from the main screen's left menu grid and follows their rows
 * into the topic, article, picture and web page screens. The static helpers menu, click and rows
 * are also used by other test classes, which pass in their own activity and lists. Adapter
 * positions include header rows, which is why rows() subtracts headers and footers and why the
 * tests click from position 1 or later.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrara.huaian.adapter.SeminarAdapter;
import com.torrara.huaian.entity.jsonentity.SeminarListInfo;
import com.torrara.huaian.ui.MainActivity;
import com.torrara.huaian.ui.NewDetailActivity;
import com.torrara.huaian.ui.PicPreviewPushActivity;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.ui.SeminarActivity;
import com.torrara.huaian.ui.UrlActivity;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.widget.SingleLayoutListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicServicesTest extends AppTestSupport {

	/** Clicks the left menu's cell and waits until the content frame holds a new fragment. */
	static Fragment menu(MainActivity main, int cell) throws Exception {
		// The previous content fragment is kept so the wait can tell when a new one has replaced
		// it.
		Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		GridView grid = main.findViewById(R.id.main_left_menuGridView);
		// The grid fills asynchronously, and performItemClick needs the child view at that cell.
		assertTrue(waitFor(() -> grid.getChildCount() > cell));
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		// A one-element array lets the lambda store the fragment it found, so that fragment can be
		// returned.
		Fragment[] now = new Fragment[1];
		assertTrue(waitFor(() -> (now[0] = main.getSupportFragmentManager().findFragmentById(R.id.content_frame)) != before
				&& now[0].getView() != null));
		return now[0];
	}

	/** Clicks the row at the list position, with the row view the list draws there. */
	static void click(AdapterView<?> list, int position) {
		// The adapter builds the row because the list may not have laid out that position; the
		// listener then gets a real row view and its id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void topicRowOpensItsArticlesWhichOpenTheDetailOrTheViewer() throws Exception {
		MainActivity main = launch();
		Fragment column = menu(main, 7);
		Fragment[] tab = new Fragment[1];
		// FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position, so
		// this finds the first tab once its list has rows.
		assertTrue(waitFor(() -> (tab[0] = column.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0")) != null
				&& tab[0].getView() != null && rows(tab[0].getView().findViewById(R.id.mListView)) > 0));
		click(tab[0].getView().findViewById(R.id.mListView), 2);
		Activity seminar = next();
		assertTrue(seminar instanceof SeminarActivity);
		SingleLayoutListView list = seminar.findViewById(R.id.mListView);
		// The topic lists seven rows, and position 1 holds the row with the expected title.
		assertTrue(waitFor(() -> rows(list) == 7));
		assertEquals("最新进展", ((SeminarListInfo) list.getAdapter().getItem(1)).getTitle());
		SeminarListInfo article = (SeminarListInfo) list.getAdapter().getItem(2);
		// The click marks the article read on the item itself, which is checked before the detail
		// screen is looked at.
		click(list, 2);
		assertTrue(article.isReaded);
		Activity detail = next();
		assertTrue(detail instanceof NewDetailActivity);
		TextView title = detail.findViewById(R.id.detail_title_martext);
		assertTrue(waitFor(() -> "政府工作报告解读".equals(title.getText().toString())));
		// Row 3 is a picture article and opens the viewer; PictureViewerTest.page checks the
		// counter and caption of its first page.
		click(list, 3);
		Activity pictures = next();
		assertTrue(pictures instanceof PicPreviewPushActivity);
		PictureViewerTest.page(pictures, 0, "1/3", "地标全景");
	}

	@Test
	public void unknownTopicShowsTheRetryButton() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeminarActivity.class)
				.putExtra("id", "9999").putExtra("title", "专题");
		// With an id the server does not know, the screen is expected to hide its loading view,
		// show the retry button and toast the expected text.
		Activity seminar = Robolectric.buildActivity(SeminarActivity.class, intent).setup().get();
		assertTrue(waitFor(() -> seminar.findViewById(R.id.refreshBtn).getVisibility() == View.VISIBLE));
		assertEquals("专题不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, seminar.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void serviceRowOpensItsPage() throws Exception {
		MainActivity main = launch();
		Fragment services = menu(main, 5);
		// The services fragment's root view is the list itself, with six entries.
		ListView list = (ListView) services.getView();
		assertEquals(6, list.getAdapter().getCount());
		click(list, 3);
		Activity page = next();
		assertTrue(page instanceof UrlActivity);
		assertEquals("火车时刻表", ((TextView) page.findViewById(R.id.titleTextView)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(Constant.YCHCLCSK_URL, url);
		// The page's URL is also fetched directly, to check that it serves HTML.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html>"));
		}
	}

	@Test
	public void aMarkedVideoRowAndAWideRowWithoutSizesBind() {
		SeminarAdapter adapter = new SeminarAdapter(RuntimeEnvironment.getApplication(), items(
				"[{title:'a',edition:'3',isTopic:2},{title:'b',edition:'9',smallpicHeight:'50'}]", SeminarListInfo[].class),
				new ArrayList<SeminarListInfo>());
		// Row 0 is marked as a video by isTopic 2 and must show the video flag; row 1 has a
		// picture height but no width and must bind without throwing.
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.flagImageView_shiping).getVisibility());
		adapter.getView(1, null, parent);
	}
}
