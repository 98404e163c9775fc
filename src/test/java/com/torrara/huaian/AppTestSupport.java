/*
 * Base for the Robolectric tests. Before each class it starts the NewsServer that answers the
 * app's requests and clears the login fields in Constant, and before each test it drops the
 * FragmentControlCenter singleton. launch builds WelcomeActivity and keeps calling next, which
 * uses waitFor to poll until the application records a started intent, then builds that activity.
 * waitFor is how every test lets background requests finish before it asserts.
 */
package com.torrara.huaian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;

import com.torrara.huaian.controller.FragmentControlCenter;
import com.torrara.huaian.ui.MainActivity;
import com.torrara.huaian.ui.WelcomeActivity;
import com.torrara.huaian.util.PreferenceUtil;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Shared by the tests: the news-server replacement on 8080, and waiting while the app works. */
public abstract class AppTestSupport {

	protected static NewsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = NewsServer.start(8080);
		Constant.USERNAME = null;
		Constant.PASSWORS = null;
		Constant.ISLOGIN = false;
	}

	/** Menu fragments are kept in a process-wide cache; each test starts as a fresh process would. */
	@Before
	public void freshProcess() throws Exception {
		Field instance = FragmentControlCenter.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Setting the static field to null on a null target drops the cached instance, so
		// fragments built in an earlier test cannot carry into this one.
		instance.set(null, null);
	}

	/** Lets real time and the main looper run until the condition holds (at most 10 s). */
	protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// There are 200 rounds of 50 ms looper time plus a 50 ms real sleep, and the condition is
		// checked after each idle. A condition that already holds still costs one idle.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return true;
			}
			// The real sleep gives worker threads and the server time to answer, while idling the
			// looper only runs main-thread work that is already queued.
			Thread.sleep(50);
		}
		return false;
	}

	/** Items as the server's JSON gives them. */
	protected static <T> List<T> items(String json, Class<T[]> type) {
		// The items are copied into an ArrayList because the list from Arrays.asList is backed by
		// the array and has a fixed size.
		return new ArrayList<T>(Arrays.asList(new Gson().fromJson(json, type)));
	}

	/** A finger's tap on the middle of the view, sent through the screen's window. */
	protected static void tap(Activity a, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			a.getWindow().getDecorView().dispatchTouchEvent(
					MotionEvent.obtain(0, 0, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
		}
	}

	/** Waits for the next activity the app starts and launches it as the system would. */
	protected static Activity next() throws Exception {
		Intent[] started = new Intent[1];
		// Assigning inside the lambda keeps the intent the check saw. getNextStartedActivity
		// removes each intent it returns, so calling it again would skip that one.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		if (started[0] == null) {
			return null;
		}
		// setup runs create, start, resume and the first layout, so the activity is on screen as
		// after a system launch.
		return Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName())
				.asSubclass(Activity.class), started[0]).setup().get();
	}

	/** Starts the app from its launcher screen, as after the guide was seen, and follows it to the main screen. */
	protected static MainActivity launch() throws Exception {
		PreferenceUtil.saveValue(RuntimeEnvironment.getApplication(), Constant.NODE, "VersionName",
				Utility.getVersionName(RuntimeEnvironment.getApplication()));
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The loop ends with null if some screen starts nothing within waitFor's limit, and the
		// cast then gives null.
		while (activity != null && !(activity instanceof MainActivity)) {
			activity = next();
		}
		return (MainActivity) activity;
	}
}
