/*
 * Robolectric tests of the weibo list that the main screen's menu leads to. The first test taps a
 * post while logged out, logs in on the login screen, taps again and checks the detail text and
 * two comments. The second test checks the comment screen's character counter and its refusal of
 * blank text, then sends a unique comment and looks for it in the post's detail. The third test
 * shows that a send is refused while logged out. Each test first sets or clears the static
 * credentials in Constant, and that is the login state it tests.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrara.huaian.entity.jsonentity.CommentInfo;
import com.torrara.huaian.entity.jsonentity.ReleaseInfo;
import com.torrara.huaian.ui.FaBuDetailActivity;
import com.torrara.huaian.ui.MainActivity;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.ui.WeiboSendActivity;
import com.torrara.huaian.ui.login.LoginActivity;
import com.torrara.huaian.util.constants.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest extends AppTestSupport {

	/** The weibo list of the left menu's last cell, once its rows came. */
	private static ListView weiboList(MainActivity main) throws Exception {
		Fragment weibo = TopicServicesTest.menu(main, 8);
		ListView list = weibo.getView().findViewById(R.id.listView);
		// Rows come in asynchronously, so this polls until rows reports three; if they never come
		// within what waitFor allows, the assertion fails the test here.
		assertTrue(waitFor(() -> TopicServicesTest.rows(list) == 3));
		return list;
	}

	/**
	 * Scans every adapter position, skips items that are not CommentInfo and compares content
	 * exactly; an empty adapter gives false, and content must not be null.
	 */
	private static boolean hasComment(ListView comments, String content) {
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			Object item = comments.getAdapter().getItem(i);
			if (item instanceof CommentInfo && content.equals(((CommentInfo) item).getContent())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void loggedOutRowAsksForLoginThenOpensTheDetailWithComments() throws Exception {
		// With both credentials cleared, the tap on row 1 is expected to open the login screen,
		// not the detail.
		Constant.USERNAME = null;
		Constant.PASSWORS = null;
		ListView list = weiboList(launch());
		TopicServicesTest.click(list, 1);
		Activity login = next();
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.userNameEditText)).setText("reader");
		((EditText) login.findViewById(R.id.passwordEditText)).setText("123456");
		login.findViewById(R.id.loginButton).performClick();
		// The second tap on the same row is only expected to reach the detail once the login
		// screen has finished.
		assertTrue(waitFor(login::isFinishing));
		TopicServicesTest.click(list, 1);
		Activity detail = next();
		assertTrue(detail instanceof FaBuDetailActivity);
		assertEquals("今天的湿地公园真美！", ((TextView) detail.findViewById(R.id.contentTextView)).getText().toString());
		ListView comments = detail.findViewById(R.id.list_comment);
		// Comments come after the detail opens, so both are polled for rather than read at once.
		assertTrue(waitFor(() -> hasComment(comments, "拍得真好。") && hasComment(comments, "周末去看看。")));
	}

	@Test
	public void commentCounterEmptyCheckAndSend() throws Exception {
		Constant.USERNAME = "reader";
		Constant.PASSWORS = "123456";
		ListView list = weiboList(launch());
		// The post is kept so its id can be checked at the end, after the send and the detail
		// round trip.
		ReleaseInfo weibo = (ReleaseInfo) list.getAdapter().getItem(3);
		// getView with a null convertView builds a new row for position 3, so its comment button
		// can be clicked without scrolling the list.
		list.getAdapter().getView(3, null, list).findViewById(R.id.comment_view).performClick();
		Activity send = next();
		assertTrue(send instanceof WeiboSendActivity);
		TextView left = send.findViewById(R.id.textview_share_left);
		EditText content = send.findViewById(R.id.editText_content);
		assertEquals("还可以输入140字", left.getText().toString());
		content.setText("   ");
		// The counter is 140 minus the text length, spaces included: three spaces give 140 - 3 =
		// 137.
		assertEquals("还可以输入137字", left.getText().toString());
		send.findViewById(R.id.button_send).performClick();
		// Text of spaces alone counts as empty for sending, so a toast is shown and the screen
		// stays open.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());

		// nanoTime makes the text unique, so a comment left by an earlier run cannot pass the
		// check below.
		String text = "公交调整通知收到 " + System.nanoTime();
		content.setText(text);
		send.findViewById(R.id.button_send).performClick();
		assertTrue(waitFor(send::isFinishing));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		TopicServicesTest.click(list, 3);
		Activity detail = next();
		assertTrue(detail instanceof FaBuDetailActivity);
		ListView comments = detail.findViewById(R.id.list_comment);
		assertTrue(waitFor(() -> hasComment(comments, text)));
		assertEquals("3", weibo.getId());
	}

	@Test
	public void sendWhenLoggedOutAsksForLogin() throws Exception {
		Constant.USERNAME = null;
		Constant.PASSWORS = null;
		ListView list = weiboList(launch());
		list.getAdapter().getView(1, null, list).findViewById(R.id.comment_view).performClick();
		Activity send = next();
		((EditText) send.findViewById(R.id.editText_content)).setText("好");
		send.findViewById(R.id.button_send).performClick();
		// Polled rather than read once, since the refusal toast need not be the latest one right
		// after the click.
		assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(send.isFinishing());
	}
}
