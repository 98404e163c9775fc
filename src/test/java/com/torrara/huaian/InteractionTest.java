/*
 * Drives the poll list inside MainActivity under Robolectric. Setup swaps an InteractionFragment
 * into the main content and waits until its list holds three rows. The tests then open a row, vote
 * through InteractionDetailActivity and hand the detail's result back to the main screen. The
 * shared fields main and list are refilled before every test, so count always reads the adapter
 * that is current at call time. Each voting test sets Constant.USERNAME and PASSWORS first, so the
 * two tests vote as different users.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrara.huaian.controller.FragmentModel;
import com.torrara.huaian.adapter.InteractionListAdapter;
import com.torrara.huaian.entity.jsonentity.InteractionObj;
import com.torrara.huaian.fragment.InteractionFragment;
import com.torrara.huaian.ui.InteractionDetailActivity;
import com.torrara.huaian.ui.MainActivity;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.constants.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nothing in the app shows InteractionFragment; these tests put it in the main screen's content as a menu cell would. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest extends AppTestSupport {

	private MainActivity main;
	/**
	 * Assigned inside the setup wait, so once that wait passes it refers to the mListView of the
	 * fragment's current view.
	 */
	private ListView list;

	@Before
	public void showInteractions() throws Exception {
		main = launch();
		InteractionFragment fragment = new InteractionFragment();
		main.switchContent(new FragmentModel("互动", fragment));
		// The assignment sits inside the condition, so one wait both finds the list and checks it.
		// It passes only once the view exists and TopicServicesTest.rows reports 3.
		assertTrue(waitFor(() -> fragment.getView() != null
				&& TopicServicesTest.rows(list = fragment.getView().findViewById(R.id.mListView)) == 3));
	}

	private int count(int position) {
		// Parses getUsrCount of the adapter item; a count that is not numeric throws
		// NumberFormatException and fails the test.
		return Integer.parseInt(((InteractionObj) list.getAdapter().getItem(position)).getUsrCount());
	}

	/** Opens the row's interaction, waits for its options and taps the first. */
	private Activity voteOn(int position) throws Exception {
		TopicServicesTest.click(list, position);
		// The instanceof check fails the test if the row click started any screen other than the
		// poll detail.
		Activity detail = next();
		assertTrue(detail instanceof InteractionDetailActivity);
		ListView options = detail.findViewById(R.id.optionListView);
		// Options arrive asynchronously, so the tap waits until exactly two are in the adapter.
		assertTrue(waitFor(() -> options.getAdapter().getCount() == 2));
		TopicServicesTest.click(options, 0);
		return detail;
	}

	/** Goes back from the detail and hands its result to the main screen, as the system does. */
	private Intent back(Activity detail) {
		// The pending start-for-result request has to be read from main before going back, because
		// receiveResult needs that original intent to route the result.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		detail.findViewById(R.id.backImageView).performClick();
		assertTrue(detail.isFinishing());
		// The detail answers 100 on back whether the vote was counted or refused.
		assertEquals(100, shadowOf(detail).getResultCode());
		Intent result = shadowOf(detail).getResultIntent();
		// Delivers the result to main as the system would; this is what the list row's refreshed
		// count depends on.
		shadowOf(main).receiveResult(request, 100, result);
		return result;
	}

	@Test
	public void voteShowsTheCountsAndTheListCountIsOneHigherOnReturn() throws Exception {
		Constant.USERNAME = "reader";
		Constant.PASSWORS = "123456";
		int before = count(1);
		Activity detail = voteOn(1);
		ListView options = detail.findViewById(R.id.optionListView);
		// After an accepted vote, the option rows switch to showing tallies that end in 票.
		assertTrue(waitFor(() -> String.valueOf(options.getAdapter().getItem(0)).endsWith("票")));
		assertTrue(back(detail).getBooleanExtra("isVote", false));
		assertEquals(before + 1, count(1));
		// Builds a fresh row view so the check covers the rendered text and not only the data. For
		// example, a count of 5 before the vote must show "6人".
		TextView shown = list.getAdapter().getView(1, null, list).findViewById(R.id.zxhd_item_count_tv);
		assertEquals((before + 1) + "人", shown.getText().toString());
	}

	@Test
	public void secondVoteAndVoteOnAnEndedPollAreRefusedAndNotCounted() throws Exception {
		Constant.USERNAME = "editor";
		Constant.PASSWORS = "654321";
		// The first vote on row 2 goes unchecked; it only makes the next vote on that row a
		// repeat.
		back(voteOn(2));
		int once = count(2);
		Activity detail = voteOn(2);
		assertTrue(waitFor(() -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(back(detail).getBooleanExtra("isVote", true));
		assertEquals(once, count(2));
		// Row 3 is a poll that has ended; voting there must neither set isVote nor change the
		// count.
		int ended = count(3);
		detail = voteOn(3);
		assertTrue(waitFor(() -> "投票已结束".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(back(detail).getBooleanExtra("isVote", true));
		assertEquals(ended, count(3));
	}

	@Test
	public void aPollWithoutPictureOrClockTimeShowsItsDates() {
		// Builds the adapter directly, with no fragment or server, from a one-item array that has
		// no picture and whose begin date has no clock time.
		InteractionListAdapter adapter = new InteractionListAdapter(RuntimeEnvironment.getApplication(),
				items("[{title:'a',validBegin:'2024-05-01',validEnd:'2024-05-31 18:00:00'}]", InteractionObj[].class));
		View row = adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
		// Only the date part of validEnd is shown: "2024-05-31 18:00:00" becomes "2024-05-31",
		// while validBegin appears as given.
		assertEquals("投票时间：2024-05-01 - 2024-05-31", ((TextView) row.findViewById(R.id.zxhd_item_time_tv)).getText().toString());
	}
}
