/*
 * Follows start-up from the splash screen. A stored VersionName equal to the app's version means
 * the guide was already seen, so the splash goes to the ad screen when the server lists an ad and
 * straight to the main screen when it lists none. A first start goes through the guide instead.
 * The last test drives AutoShowPager on its own, with its handler and timer replaced so that each
 * tick runs by hand.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.torrara.huaian.controller.AutoShowPager;
import com.torrara.huaian.ui.AdvActivity;
import com.torrara.huaian.ui.GuideActivity;
import com.torrara.huaian.ui.MainActivity;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.ui.WelcomeActivity;
import com.torrara.huaian.util.PreferenceUtil;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	@Test
	public void splashGoesThroughTheAdToTheMainScreen() throws Exception {
		// the version was seen and the type-1 ad came back: its screen shows the ad image, then the main screen
		PreferenceUtil.saveValue(RuntimeEnvironment.getApplication(), Constant.NODE, "VersionName",
				Utility.getVersionName(RuntimeEnvironment.getApplication()));
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Activity adv = next();
		assertTrue(adv instanceof AdvActivity);
		ImageView image = (ImageView) adv.findViewById(R.id.img_adv);
		assertTrue(waitFor(() -> image.getDrawable() != null));
		// The ad screen then opens the main screen without any click.
		assertTrue(next() instanceof MainActivity);
	}

	@Test
	public void firstStartShowsTheGuideOnceThenTheMainScreen() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Activity guide = next();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.guideDots);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// The white dot marks the current page, and the other dots are black.
		assertEquals(R.drawable.guide_dot_white, dotRes(dots, 0));
		// the pages turn by themselves, the dots follow
		assertTrue(waitFor(() -> pager.getCurrentItem() == 1));
		assertEquals(R.drawable.guide_dot_white, dotRes(dots, 1));
		// Setting the page by hand moves the white dot as well and turns page 0's dot black.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.guide_dot_white, dotRes(dots, 2));
		assertEquals(R.drawable.guide_dot_black, dotRes(dots, 0));
		guide.findViewById(R.id.guideEnterButton).performClick();
		assertTrue(next() instanceof MainActivity);
		assertTrue(guide.isFinishing());
		// the next start goes on past the guide
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The guide having been passed is remembered, so this start goes to the ad screen.
		assertTrue(next() instanceof AdvActivity);
	}

	@Test
	public void withoutAnAdTheSplashOpensTheMainScreen() throws Exception {
		JsonArray ads = server.data.get("ads").getAsJsonArray();
		// deepCopy keeps the original ad list, so finally can put it back for later tests even
		// when an assertion fails.
		JsonArray saved = ads.deepCopy();
		ads.remove(0);
		try {
			PreferenceUtil.saveValue(RuntimeEnvironment.getApplication(), Constant.NODE, "VersionName",
					Utility.getVersionName(RuntimeEnvironment.getApplication()));
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			assertTrue(next() instanceof MainActivity);
		} finally {
			server.data.put("ads", saved);
		}
	}

	@Test
	public void guidePagesTurnBackAndForth() {
		List<Integer> shown = new ArrayList<>();
		// Every Handler send goes through sendMessageAtTime, so overriding it records each page
		// number carried in what and delivers nothing.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				shown.add(msg.what);
				return true;
			}
		};
		TimerTask[] task = new TimerTask[1];
		// The task is captured instead of scheduled, so no timer thread runs and the test calls
		// run() for each tick.
		Timer timer = new Timer(true) {
			@Override
			public void schedule(TimerTask t, long delay, long period) {
				task[0] = t;
			}
		};
		AutoShowPager pager = new AutoShowPager(handler, timer, true, 0, 3, 3000);
		pager.autoShow();
		for (int i = 0; i < 6; i++) {
			task[0].run();
		}
		// Six ticks from page 0 of 3 bounce between the ends instead of wrapping: 1, 2, then back
		// to 1, 0, then forward to 1, 2.
		assertEquals(Arrays.asList(1, 2, 1, 0, 1, 2), shown);
		// a swipe while turning back goes on from the swiped page
		task[0].run();
		// The seventh tick went back to 1; a swipe to page 2 while moving back makes the next
		// ticks continue backwards from 2, which gives 1 and 0 at indexes 7 and 8.
		pager.setCurdotpos(2);
		task[0].run();
		task[0].run();
		assertEquals(Arrays.asList(1, 0), shown.subList(7, 9));
	}

	private static int dotRes(LinearLayout dots, int i) {
		// Returns the resource id the dot's drawable was created from.
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}
}
