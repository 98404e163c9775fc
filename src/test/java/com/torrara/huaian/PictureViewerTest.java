/*
 * Tests the two picture viewers. PicPreviewActivity pages through pictures passed in extras and
 * shows "n/total" and a caption for each page. PicPreviewPushActivity loads its set by id from the
 * server. On back it starts WelcomeActivity only when FusionCode.mainStartedFlag is false. The
 * page helper checks paging in both.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.torrara.huaian.adapter.GalleryViewPager;
import com.torrara.huaian.ui.NotifyListActivity;
import com.torrara.huaian.ui.PicPreviewActivity;
import com.torrara.huaian.ui.PicPreviewPushActivity;
import com.torrara.huaian.ui.WelcomeActivity;
import com.torrara.huaian.util.constants.FusionCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PictureViewerTest extends AppTestSupport {

	/** Pages to position i and checks the number and the caption shown. */
	static void page(Activity a, int i, String number, String caption) throws Exception {
		((ViewPager) a.findViewById(R.id.viewer)).setCurrentItem(i);
		// Paging settles asynchronously, so the test waits for the page number and then reads the
		// caption once.
		assertTrue(waitFor(() -> number.equals(DetailTest.text(a, R.id.txt_pic_pagenum))));
		assertEquals(caption, DetailTest.text(a, R.id.txt_pic_content));
	}

	@Test
	public void listPicturesPageWithNumbersAndCaptions() throws Exception {
		// Pictures are given as one comma-separated string and captions as one string joined by
		// ###, matched by position. Three files and three captions give pages 1/3 to 3/3.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicPreviewActivity.class)
				.putExtra("filelistitem", "red.png,orange.png,purple.png").putExtra("title", "图说：城市新地标")
				.putExtra("fileContent", "地标全景###夜景灯光###市民参观");
		Activity a = Robolectric.buildActivity(PicPreviewActivity.class, intent).setup().get();
		assertEquals("图说：城市新地标", DetailTest.text(a, R.id.txt_pic_title));
		page(a, 0, "1/3", "地标全景");
		// a tap on the picture slides the bars out, the next one brings them back
		View bar = a.findViewById(R.id.relative_top);
		GalleryViewPager viewer = a.findViewById(R.id.viewer);
		// The window is drawn into this bitmap on every poll below, so the bars' slide animation
		// runs on until their visibility changes.
		Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		// Taps are aimed at the current page's view, so the test waits until that view is shown.
		assertTrue(waitFor(() -> viewer.mCurrentView.isShown()));
		tap(a, viewer);
		assertTrue(waitFor(() -> { a.getWindow().getDecorView().draw(frame); return bar.getVisibility() == View.GONE; }));
		tap(a, viewer);
		assertTrue(waitFor(() -> { a.getWindow().getDecorView().draw(frame); return bar.getVisibility() == View.VISIBLE; }));
		// Jumps to the last page and then back one, so the number and caption must follow the
		// position and not the count of moves.
		page(a, 2, "3/3", "市民参观");
		page(a, 1, "2/3", "夜景灯光");
		a.findViewById(R.id.img_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pushedPicturesLoadByIdAndBackGoesToTheSplash() throws Exception {
		// With the flag false, going back from the pushed viewer has to start the splash screen.
		FusionCode.mainStartedFlag = false;
		Activity list = Robolectric.buildActivity(NotifyListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.mListView);
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 4));
		// Row 2 of the four notifications is the picture item; its click starts the pushed viewer.
		rows.performItemClick(null, 2, 2);
		Activity a = next();
		assertTrue(a instanceof PicPreviewPushActivity);
		assertTrue(waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE));
		assertEquals("组图：春日田野", DetailTest.text(a, R.id.txt_pic_title));
		page(a, 0, "1/3", "油菜花开");
		page(a, 1, "2/3", "麦田");
		a.findViewById(R.id.img_back).performClick();
		assertTrue(a.isFinishing());
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		FusionCode.mainStartedFlag = true;
		// The same intent is reused with the flag true; back then finishes without starting
		// anything.
		Activity again = Robolectric.buildActivity(PicPreviewPushActivity.class, a.getIntent()).setup().get();
		again.findViewById(R.id.img_back).performClick();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void unknownPushedPictureShowsTheServerMessage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicPreviewPushActivity.class)
				.putExtra("id", "9999").putExtra("pushFlag", true);
		Activity a = Robolectric.buildActivity(PicPreviewPushActivity.class, intent).setup().get();
		assertTrue(waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE));
		assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
		// With an unknown id no pages are built, so the page number stays empty and the server's
		// msg is toasted.
		assertEquals("", DetailTest.text(a, R.id.txt_pic_pagenum));
	}
}
