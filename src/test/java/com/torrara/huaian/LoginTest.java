/*
 * Checks the login screen reached from the right menu. Blank fields and a wrong password keep the
 * screen open and leave the stored credentials null. A correct pair stores them in Constant and
 * finishes with result 100. Setup clears the static Constant.USERNAME and PASSWORS first, since
 * other tests set them.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.torrara.huaian.ui.MainActivity;
import com.torrara.huaian.ui.login.LoginActivity;
import com.torrara.huaian.util.constants.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

	private Activity login;

	/** Opens the login screen from the right menu's login button. */
	@Before
	public void openLogin() throws Exception {
		Constant.USERNAME = null;
		Constant.PASSWORS = null;
		MainActivity main = launch();
		// Opens the right menu, so its fragment in menu_frame_two has a view holding the login
		// button.
		main.findViewById(R.id.Linear_above_toHome2).performClick();
		main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two).getView()
				.findViewById(R.id.loginImageView).performClick();
		// next() must give the screen that the login button started; the instanceof check rejects
		// anything else.
		login = next();
		assertTrue(login instanceof LoginActivity);
	}

	private void submit(String user, String password) {
		((EditText) login.findViewById(R.id.userNameEditText)).setText(user);
		((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
	}

	@Test
	public void anEmptyFieldOrAWrongPasswordIsRefused() throws Exception {
		// A username made of a single space is refused as empty, and the toast appears at once
		// without any request.
		submit(" ", "123456");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		submit("reader", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// The wrong password is checked by the server, so the test waits for the toast instead of
		// reading it at once.
		submit("reader", "12345");
		assertTrue(waitFor(() -> ShadowToast.showedToast("用户名或密码错误")));
		assertFalse(login.isFinishing());
		assertNull(Constant.USERNAME);
		assertNull(Constant.PASSWORS);
	}

	@Test
	public void successKeepsTheUserAndAnswers100() throws Exception {
		submit("reader", "123456");
		assertTrue(waitFor(login::isFinishing));
		assertEquals("reader", Constant.USERNAME);
		assertEquals("123456", Constant.PASSWORS);
		assertEquals(100, shadowOf(login).getResultCode());
	}
}
