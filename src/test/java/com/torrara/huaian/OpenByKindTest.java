/*
 * Checks that tapping a list item opens the screen for its kind, each with the extra that screen
 * reads. A link opens UrlActivity, an article NewDetailActivity, a photo set PicPreviewActivity, a
 * topic SeminarActivity and a video PlayActivityNew. shows also builds the target with the intent,
 * so an intent that breaks that screen's setup fails the test.
 */
package com.torrara.huaian;

import static com.torrara.huaian.HomeListTest.list;
import static com.torrara.huaian.HomeListTest.menu;
import static com.torrara.huaian.HomeListTest.open;
import static com.torrara.huaian.HomeListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrara.huaian.fragment.NewItemFragment;
import com.torrara.huaian.ui.MainActivity;
import com.torrara.huaian.ui.NewDetailActivity;
import com.torrara.huaian.ui.PicPreviewActivity;
import com.torrara.huaian.ui.PlayActivityNew;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.ui.SeminarActivity;
import com.torrara.huaian.ui.UrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenByKindTest extends AppTestSupport {

	/** Asserts the screen the intent names and starts it as the system would. */
	static Intent shows(Class<? extends Activity> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup() runs the target's create, start and resume with the given intent, as the system
		// would after the start.
		Robolectric.buildActivity(screen, intent).setup();
		return intent;
	}

	@Test
	public void newsItemOpensTheScreenOfItsKind() throws Exception {
		MainActivity main = launch();
		assertTrue(waitFor(() -> rows(list(main, 0)) == 11));
		ListView home = list(main, 0);
		assertEquals(NewItemFragment.FIRSTURL, shows(UrlActivity.class, open(home, 2)).getStringExtra("url"));
		assertEquals("1003", shows(NewDetailActivity.class, open(home, 5)).getStringExtra("id"));
		// Row 6 holds three pictures, passed as one comma-joined string; row 8 holds one, passed
		// with no comma.
		assertEquals("green.png,teal.png,blue.png", shows(PicPreviewActivity.class, open(home, 6)).getStringExtra("filelistitem"));
		assertEquals("purple.png", shows(PicPreviewActivity.class, open(home, 8)).getStringExtra("filelistitem"));

		menu(main, 7);
		// Cell 7's list holds a single row, which opens a topic.
		assertTrue(waitFor(() -> rows(list(main, 0)) == 1));
		assertEquals("1901", shows(SeminarActivity.class, open(list(main, 0), 2)).getStringExtra("id"));

		menu(main, 4);
		assertTrue(waitFor(() -> list(main, 1) != null));
		// Cell 4 is a plate with tabs; its second tab holds the videos, shown in list index 1.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) LeftMenuTest.content(main).getView().findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		assertTrue(waitFor(() -> rows(list(main, 1)) == 3));
		assertTrue(shows(PlayActivityNew.class, open(list(main, 1), 2)).getStringExtra("url").endsWith("v1701.mp4"));
	}
}
