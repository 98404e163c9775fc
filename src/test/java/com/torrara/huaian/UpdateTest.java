/*
 * Checks the update prompt. When the server's published version is newer than the app's, the main
 * screen shows a dialog on start, and its confirm button opens the apk link with ACTION_VIEW.
 * matchVersion is then checked on its own; it returns a pair of flags for forced and optional
 * updates.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.torrara.huaian.ui.MainActivity;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTestSupport {

	@Test
	public void aNewerPublishedVersionShowsTheUpdateDialogAtStart() throws Exception {
		JsonObject version = server.data.get("version").getAsJsonObject();
		String published = version.get("version").getAsString();
		// 1.1 must be newer than the app's version for the dialog to appear; the published value
		// is put back in finally so later tests see it.
		version.addProperty("version", "1.1");
		try {
			MainActivity main = launch();
			assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			// The message template holds ## where the app name goes.
			assertEquals(main.getString(R.string.dialog_update_tip).replace("##", main.getString(R.string.app_name)),
					shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The confirm click starts a view intent; peek leaves it queued, so the next line can
			// still read its data.
			assertTrue(waitFor(() -> {
				Intent i = shadowOf(main).peekNextStartedActivity();
				return i != null && Intent.ACTION_VIEW.equals(i.getAction());
			}));
			assertEquals(Constant.SERVER_URL_NOAPI + "apk/huaian.apk", shadowOf(main).getNextStartedActivity().getDataString());
		} finally {
			version.addProperty("version", published);
		}
	}

	@Test
	public void matchVersionTellsForcedFromOptionalUpdates() {
		// Each result is {forced, optional}. A higher first number forces the update and a higher
		// later part makes it optional. Parts compare as numbers, so 1.10 beats 1.9, and an extra
		// part such as 1.0.1 counts as newer. An equal or older version gives neither flag.
		assertArrayEquals(new boolean[] { false, false }, Utility.matchVersion("1.0", "1.0"));
		assertArrayEquals(new boolean[] { true, false }, Utility.matchVersion("1.0", "2.0"));
		assertArrayEquals(new boolean[] { false, true }, Utility.matchVersion("1.0", "1.1"));
		assertArrayEquals(new boolean[] { false, true }, Utility.matchVersion("1.9", "1.10"));
		assertArrayEquals(new boolean[] { false, true }, Utility.matchVersion("1.0", "1.0.1"));
		assertArrayEquals(new boolean[] { false, false }, Utility.matchVersion("2.0", "1.9"));
		assertArrayEquals(new boolean[] { false, false }, Utility.matchVersion("1.2", "1.1.9"));
	}
}
