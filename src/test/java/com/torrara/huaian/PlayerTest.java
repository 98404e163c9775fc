/*
 * Tests PlayActivityNew, which plays the video named in its extras and lists the videos of the
 * same column. Tapping a row switches playback to that row's video. The video helper takes the
 * player as the only child of its container. The titles helper renders each data row and reads the
 * first text of that row's second child.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrara.huaian.ui.PlayActivityNew;
import com.torrara.huaian.util.constants.Constant;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestSupport {

	static VideoView video(Activity a) {
		ViewGroup container = a.findViewById(R.id.relative_videoview_container);
		// The container must hold exactly one child, which the cast then treats as the player.
		assertEquals(1, container.getChildCount());
		return (VideoView) container.getChildAt(0);
	}

	/** The titles of the video rows the list shows. */
	static List<String> titles(Activity a) {
		ListView list = a.findViewById(R.id.mListView);
		List<String> l = new ArrayList<>();
		// Header and footer views are skipped, so only rows backed by adapter data are read.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			ViewGroup texts = (ViewGroup) ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(1);
			l.add(((TextView) texts.getChildAt(0)).getText().toString());
		}
		return l;
	}

	@Test
	public void videoListPlaysPausesAndSwitches() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivityNew.class)
				.putExtra("name", "一分钟看城市变化").putExtra("url", Constant.VIDEO_URL + "v1701.mp4")
				.putExtra("columnId", "4416").putExtra("activityTitle", "快闪视频");
		PlayActivityNew a = Robolectric.buildActivity(PlayActivityNew.class, intent).setup().get();
		assertEquals("快闪视频", DetailTest.text(a, R.id.titleTextView));
		assertEquals("一分钟看城市变化", DetailTest.text(a, R.id.movie_name));
		List<String> videos = Arrays.asList("一分钟看城市变化", "非遗手艺人的一天", "湿地晨景");
		assertTrue(waitFor(() -> videos.equals(titles(a))));
		assertTrue(waitFor(() -> video(a).isPlaying()));

		a.findViewById(R.id.play).performClick();
		assertFalse(video(a).isPlaying());
		a.findViewById(R.id.play).performClick();
		assertTrue(video(a).isPlaying());

		((ListView) a.findViewById(R.id.mListView)).performItemClick(null, 3, 3);
		// Row position 3 shows 湿地晨景; tapping it moves that title into movie_name and starts its
		// video.
		assertEquals("湿地晨景", DetailTest.text(a, R.id.movie_name));
		assertTrue(waitFor(() -> video(a).isPlaying()));
	}
}
