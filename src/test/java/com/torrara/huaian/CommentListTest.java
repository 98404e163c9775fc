/*
 * Drives ReviewListActivity against the test server with one item per page, so paging shows. rows
 * counts data rows without headers or footers, and row finds a data row's text. more asks the
 * adapter for its last view, the footer, and takes its first child as the load-more text. loadMore
 * clicks that text and waits until it no longer reads the loading string. Tests set the Constant
 * login fields directly, and tenPerPage logs out afterwards.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrara.huaian.ui.NewDetailActivity;
import com.torrara.huaian.ui.ReviewListActivity;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentListTest extends AppTestSupport {

	/** One comment a page, so the few comments the server holds take several pages. */
	@Before
	public void onePerPage() {
		// PAGE_SIZE is a static that the app also reads, so tenPerPage must put it back after
		// every test.
		FusionCode.PAGE_SIZE = 1;
	}

	@After
	public void tenPerPage() {
		FusionCode.PAGE_SIZE = 10;
		DetailTest.logout();
	}

	/** The text of the view id in the shown data row i (row 0 is the first comment). */
	static String row(Activity a, int i, int id) {
		ListView list = a.findViewById(R.id.mListView);
		// The child index is relative to the first visible position. With one header and first
		// visible position 0, data row 1 is child 2.
		return ((TextView) list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition())
				.findViewById(id)).getText().toString();
	}

	/** The data rows the list shows. */
	static int rows(Activity a) {
		ListView list = a.findViewById(R.id.mListView);
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list's "load more" text in its footer. */
	static TextView more(Activity a) {
		ListView list = a.findViewById(R.id.mListView);
		// For the last position, a HeaderViewListAdapter returns the footer view it holds, so this
		// is the footer on screen, not a new copy.
		return (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	/** Taps "load more" and waits until that request is answered. */
	static void loadMore(Activity a) throws Exception {
		TextView more = more(a);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// This waits only for the text to leave the loading string, not for new rows, so callers
		// wait on rows separately.
		assertTrue(waitFor(() -> !more.getText().toString().equals(a.getString(R.string.widget_loading))));
	}

	/** Opens reader's follow-ups and waits for the first page. */
	static ReviewListActivity followUps() throws Exception {
		Constant.USERNAME = "reader";
		Constant.PASSWORS = "123456";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewListActivity.class).putExtra("flage", "0");
		ReviewListActivity a = Robolectric.buildActivity(ReviewListActivity.class, intent).setup().get();
		// With PAGE_SIZE 1, the first page holds exactly one row.
		assertTrue(waitFor(() -> rows(a) == 1));
		return a;
	}

	@Test
	public void articleCommentsFromTheDetailLoadMoreUntilTheEnd() throws Exception {
		NewDetailActivity detail = DetailTest.detail("1101");
		detail.findViewById(R.id.new_commetncount_tv).performClick();
		// The first tap without a login starts the login screen. Once loginThrough has handed back
		// the result, the second tap opens the list.
		DetailTest.loginThrough(detail, next());
		detail.findViewById(R.id.new_commetncount_tv).performClick();
		Activity a = next();
		assertTrue(a instanceof ReviewListActivity);
		assertEquals("评论", DetailTest.text(a, R.id.titleTextView));
		assertTrue(waitFor(() -> rows(a) == 1));
		loadMore(a);
		assertTrue(waitFor(() -> rows(a) == 2));
		assertEquals("实事办好，百姓点赞。", row(a, 0, R.id.comment_content_tv));
		assertEquals("139****5678", row(a, 0, R.id.comment_username_tv));
		assertEquals("希望早日完工。", row(a, 1, R.id.comment_content_tv));
		assertEquals("2024/05/20 10:30:00", row(a, 1, R.id.comment_ctime_tv));
		loadMore(a);
		// Loading past the last page toasts load_full, hides the footer text and leaves two rows.
		assertEquals(a.getString(R.string.load_full), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, more(a).getVisibility());
		assertTrue(waitFor(() -> rows(a) == 2));
	}

	@Test
	public void myFollowUpsLoadMoreAndOpenTheArticle() throws Exception {
		ReviewListActivity a = followUps();
		assertEquals("跟帖", DetailTest.text(a, R.id.titleTextView));
		loadMore(a);
		assertTrue(waitFor(() -> rows(a) == 2));
		assertTrue(row(a, 1, R.id.news_title_name_tv).startsWith("[原文]"));
		ListView list = a.findViewById(R.id.mListView);
		// The position counts header views, so position 2 is not data row 2.
		list.performItemClick(null, 2, 2);
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(NewDetailActivity.class.getName(), opened.getComponent().getClassName());
		NewDetailActivity d = Robolectric.buildActivity(NewDetailActivity.class, opened).setup().get();
		assertTrue(waitFor(() -> d.findViewById(R.id.loading).getVisibility() == View.GONE));
		assertEquals(row(a, 1, R.id.news_title_name_tv), "[原文]" + DetailTest.text(d, R.id.detail_title_martext));
	}

	@Test
	public void refusedLoadMoreShowsRefreshAndNeitherSkipsNorRepeatsAPage() throws Exception {
		ReviewListActivity a = followUps();
		String first = row(a, 0, R.id.news_title_name_tv);
		// With the wrong password the server refuses the load and the refresh button shows. After
		// the password is restored, the next load must bring page 2, not page 3, which leaves
		// exactly two rows.
		Constant.PASSWORS = "654321";
		loadMore(a);
		assertTrue(waitFor(() -> a.findViewById(R.id.refreshBtn).getVisibility() == View.VISIBLE));
		Constant.PASSWORS = "123456";
		loadMore(a);
		assertTrue(waitFor(() -> rows(a) == 2));
		// Refresh reloads from page 1, so the list shrinks back to one row with the same first
		// item.
		tap(a, a.findViewById(R.id.refresh));
		assertTrue(waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE));
		assertEquals(1, rows(a));
		assertEquals(first, row(a, 0, R.id.news_title_name_tv));
	}

	@Test
	public void followUpsWithoutLoginShowTheServerMessage() throws Exception {
		DetailTest.logout();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewListActivity.class).putExtra("flage", "0");
		ReviewListActivity a = Robolectric.buildActivity(ReviewListActivity.class, intent).setup().get();
		assertTrue(waitFor(() -> "用户名密码错误".equals(ShadowToast.getTextOfLatestToast())));
		// Without a login, the server's message is toasted and no row is added.
		assertEquals(0, rows(a));
	}
}
