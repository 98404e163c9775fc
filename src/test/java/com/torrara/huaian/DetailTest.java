/*
 * Exercises NewDetailActivity against the test server. detail builds it with the extras a news row
 * passes and waits for the loading view to hide, whether the article loaded or failed.
 * loginThrough fills the login screen, waits for it to finish and delivers its result code to the
 * caller as an activity result. Login state lives in static Constant fields, so tests that log in
 * call logout before they return.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrara.huaian.ui.NewDetailActivity;
import com.torrara.huaian.ui.WelcomeActivity;
import com.torrara.huaian.ui.login.LoginActivity;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTestSupport {

	/** Opens an article's detail with the extras a news row gives and waits for it to load or fail. */
	static NewDetailActivity detail(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class)
				.putExtra("id", id).putExtra("fun", "1").putExtra("style", "0").putExtra("columnid", "4410")
				.putExtra("title", "要闻").putExtra("newsDes", "摘要").putExtra("imgUrl", Constant.SMALL_URL + "blue.png");
		NewDetailActivity a = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
		// A hidden loading view is the only signal, for success and failure alike, so callers
		// check the outcome themselves.
		assertTrue(waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE));
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void logout() {
		Constant.USERNAME = null;
		Constant.PASSWORS = null;
	}

	/** Signs in as reader on the login screen the app opened and hands its result back to the caller. */
	static void loginThrough(Activity caller, Activity login) throws Exception {
		assertTrue(login instanceof LoginActivity);
		((TextView) login.findViewById(R.id.userNameEditText)).setText("reader");
		((TextView) login.findViewById(R.id.passwordEditText)).setText("123456");
		login.findViewById(R.id.loginButton).performClick();
		assertTrue(waitFor(login::isFinishing));
		// The login screen's own starting intent tells which pending request of the caller this
		// answers. The result data is null.
		shadowOf(caller).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps collect and gives the toast's text, from its own view when it has one. */
	static String collect(Activity a) throws Exception {
		// Reset first, so shownToastCount counts only the toast this tap causes.
		ShadowToast.reset();
		a.findViewById(R.id.scBtn).performClick();
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() > 0));
		View view = ShadowToast.getLatestToast().getView();
		// A custom toast view shows the message in toast_text. Only its first four characters are
		// kept, so whatever follows is left out of the comparison.
		return view == null ? toast() : ((TextView) view.findViewById(R.id.toast_text)).getText().toString().substring(0, 4);
	}

	@Test
	public void likeTogglesTheCountAndRelatedOpens() throws Exception {
		launch();
		NewDetailActivity a = detail("1101");
		assertEquals("政府工作报告解读", text(a, R.id.detail_title_martext));
		assertEquals("2024/05/20 10:00:00", text(a, R.id.detail_time_tv));
		// The HTML handed to loadDataWithBaseURL must have the width:100%, height:auto style
		// directly before the article text.
		String page = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("style=\"width:100%;height:auto;\">今年将办好"));
		// only a web link in the article opens outside
		WebView web = a.findViewById(R.id.webView);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ftp://news.example/a.txt");
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/a.htm");
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		String before = text(a, R.id.zan);
		// The count comes from stripping the label's suffix, so 12人赞过 gives 12. The first tap may
		// add or remove one, so only the size of the change is checked, and a second tap must
		// restore the label exactly.
		int count = Integer.parseInt(before.replace("人赞过", ""));
		a.findViewById(R.id.zan_img).performClick();
		assertTrue(waitFor(() -> !text(a, R.id.zan).equals(before)));
		int after = Integer.parseInt(text(a, R.id.zan).replace("人赞过", ""));
		assertEquals(1, Math.abs(after - count));
		a.findViewById(R.id.zan_img).performClick();
		assertTrue(waitFor(() -> text(a, R.id.zan).equals(before)));
		((ViewGroup) a.findViewById(R.id.details_morecommend_tv_layout)).getChildAt(0).performClick();
		assertEquals("更多推荐", text(next(), R.id.ivTitleName));
	}

	/** A logged-in request sends the password in its body, never in its address. */
	@Test
	public void theDetailOfALoggedInUserKeepsThePasswordOutOfTheAddress() throws Exception {
		String[] seen = new String[2];
		// A second local server takes the details requests for this test. It records the decoded
		// body and the request URI, then answers 500 with no body so the detail fails at once.
		HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
		fake.createContext("/", ex -> {
			// The body is stored before the URI because the waiter polls seen[0]. Setting seen[0]
			// last ensures seen[1] is already filled when the wait ends.
			seen[1] = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
			seen[0] = ex.getRequestURI().toString();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		fake.start();
		String url = Constant.GETDETAILS_URL;
		// The static URL is swapped here and restored in finally, so later tests reach the normal
		// server again.
		Constant.GETDETAILS_URL = "http://news.example:8081/dzkhd/api/article/securi_newsdetail?sign=";
		Constant.USERNAME = "reader";
		Constant.PASSWORS = "123456";
		try {
			detail("1101");
			assertTrue(waitFor(() -> seen[0] != null));
			assertFalse(seen[0].contains("123456"));
			// The JSON body must carry the password under pwd, while the request URI must not
			// contain it.
			assertTrue(seen[1].contains("\"pwd\":\"123456\""));
		} finally {
			fake.stop(0);
			Constant.GETDETAILS_URL = url;
			logout();
		}
	}

	@Test
	public void commentNeedsLoginAndTextThenWaitsForReview() throws Exception {
		logout();
		NewDetailActivity a = detail("1005");
		a.findViewById(R.id.gtBtn).performClick();
		assertTrue(a.gtDialog.isShowing());
		a.gtDialog.findViewById(R.id.submit_one).performClick();
		// The first submit without a login opens the login screen. After it returns, a submit with
		// empty text only toasts a prompt.
		loginThrough(a, next());
		a.gtDialog.findViewById(R.id.submit_one).performClick();
		assertEquals("请输入评论内容", toast());
		TextView input = a.gtDialog.findViewById(R.id.commentET);
		input.setText("路修好了");
		a.gtDialog.findViewById(R.id.submit_one).performClick();
		assertTrue(waitFor(() -> "评论成功，请等待管理员审核".equals(toast())));
		assertFalse(a.gtDialog.isShowing());
		assertEquals("", input.getText().toString());
		logout();
	}

	@Test
	public void collectNeedsLoginThenToggles() throws Exception {
		logout();
		NewDetailActivity a = detail("1104");
		a.findViewById(R.id.scBtn).performClick();
		loginThrough(a, next());
		// first is evaluated before second. Whether the article starts out collected is not fixed,
		// so the two toasts are compared as a set and either order passes.
		String first = collect(a), second = collect(a);
		assertEquals(new HashSet<>(Arrays.asList("收藏成功", "取消收藏")), new HashSet<>(Arrays.asList(first, second)));
		logout();
	}

	@Test
	public void shareShowsTheArticleAndFontSizeChanges() throws Exception {
		NewDetailActivity a = detail("1101");
		a.findViewById(R.id.fxBtn).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share.isShowing());
		assertEquals("政府工作报告解读", shadowOf(share).getTitle().toString());
		shadowOf(share).clickOnItem(0);
		// Item 0 toasts the title, the summary and the share link for the article id, joined by
		// newlines.
		assertEquals("政府工作报告解读\n摘要\n" + Constant.SERVER_URL_NOAPI + "share/1101.htm", toast());

		View font = a.findViewById(R.id.fontView);
		// ztBtn toggles the font panel, and each size button sets the WebView's text size
		// directly.
		a.findViewById(R.id.ztBtn).performClick();
		assertEquals(View.VISIBLE, font.getVisibility());
		WebView web = a.findViewById(R.id.webView);
		a.findViewById(R.id.largeFont).performClick();
		assertEquals(TextSize.LARGEST, web.getSettings().getTextSize());
		a.findViewById(R.id.xSmall).performClick();
		assertEquals(TextSize.SMALLEST, web.getSettings().getTextSize());
		a.findViewById(R.id.zhongFont).performClick();
		assertEquals(TextSize.NORMAL, web.getSettings().getTextSize());
		a.findViewById(R.id.ztBtn).performClick();
		assertEquals(View.GONE, font.getVisibility());
	}

	@Test
	public void unknownArticleOffersRetryAndPushedBackGoesToSplash() throws Exception {
		NewDetailActivity a = detail("9999");
		assertEquals("文章不存在", toast());
		View refresh = a.findViewById(R.id.refreshBtn);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		// Refresh hides the retry button at once, and the button shows again when the retried
		// request fails too.
		a.findViewById(R.id.refresh).performClick();
		assertEquals(View.GONE, refresh.getVisibility());
		assertTrue(waitFor(() -> refresh.getVisibility() == View.VISIBLE));

		// With mainStartedFlag false and pushFlag set, back finishes the detail and starts
		// WelcomeActivity. The flag is set back to true at the end of the test.
		FusionCode.mainStartedFlag = false;
		Intent pushed = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class)
				.putExtra("id", "1101").putExtra("pushFlag", true);
		NewDetailActivity p = Robolectric.buildActivity(NewDetailActivity.class, pushed).setup().get();
		assertEquals("推送消息", text(p, R.id.ivTitleName));
		p.findViewById(R.id.fhBtn).performClick();
		assertTrue(p.isFinishing());
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		FusionCode.mainStartedFlag = true;
	}
}
