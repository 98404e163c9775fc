/*
 * Drives the main screen's right-hand menu under Robolectric. Each test opens the menu through the
 * title button, clicks one entry and checks the screen, dialog, toast, preference or cache file
 * the app produces. openMenu must run first, because it stores the activity and menu view that
 * click, back and image read. Login state lives in static fields of Constant, so every test starts
 * logged out. signIn followed by back() stands for finishing the login screen and returning to the
 * main screen, after which the tests expect the menu to show the new state.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.torrara.huaian.adapter.CollectListAdapter;
import com.torrara.huaian.entity.jsonentity.CollectListObj;
import com.torrara.huaian.entity.jsonentity.ReviewListObj;
import com.torrara.huaian.ui.AboutActivity;
import com.torrara.huaian.ui.CollectListActivity;
import com.torrara.huaian.ui.MainActivity;
import com.torrara.huaian.ui.NewDetailActivity;
import com.torrara.huaian.ui.NotifyListActivity;
import com.torrara.huaian.ui.PicPreviewPushActivity;
import com.torrara.huaian.ui.ReviewListActivity;
import com.torrara.huaian.ui.login.LoginActivity;
import com.torrara.huaian.util.PreferenceUtil;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RightMenuTest extends AppTestSupport {

	/**
	 * Shared application context, used for preferences, the cache directory and string resources.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both fields are set by openMenu and read by every helper below, so they are valid only after
	 * openMenu has run.
	 */
	private MainActivity main;
	private View menu;

	/**
	 * Constant keeps the credentials in static fields that outlive a test, so they are cleared
	 * before each one; a test that needs a user signs in through the login screen.
	 */
	@Before
	public void loggedOut() {
		Constant.USERNAME = null;
		Constant.PASSWORS = null;
	}

	/** Opens the right menu with the main screen's right title button. */
	private void openMenu(MainActivity activity) {
		main = activity;
		// The right title button slides the menu in; the fragment held in menu_frame_two is the
		// menu whose views the helpers search.
		main.findViewById(R.id.Linear_above_toHome2).performClick();
		menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two).getView();
		assertTrue(menu.isShown());
	}

	/**
	 * Clicks a menu entry and returns what next() yields as the activity it started, so callers
	 * can assert its type or use it.
	 */
	private Activity click(int id) throws Exception {
		menu.findViewById(id).performClick();
		return next();
	}

	/** Signs in on the login screen the app opened. */
	private static void signIn(Activity login, String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.userNameEditText)).setText(user);
		((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
		// Waits until the login screen finishes itself, which the tests read as a successful
		// sign-in; a rejected password would leave it open and fail the assertion.
		login.findViewById(R.id.loginButton).performClick();
		assertTrue(waitFor(login::isFinishing));
	}

	/** The main screen is covered and shown again, as after the screen it opened closes. */
	private void back() {
		// Pausing then resuming through the instrumentation runs onPause and onResume on the same
		// instance without recreating it, so the views held in fields stay valid.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
	}

	private int image(int id) {
		// Returns the resource id the image's drawable was built from, read through Robolectric's
		// drawable shadow, so on and off states compare as drawable ids.
		return shadowOf(((ImageView) menu.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Every list screen here uses mListView, and its adapter counts the extra rows around the
	 * data, which the counts below write as 1 + n + 1.
	 */
	private static ListAdapter list(Activity activity) {
		return ((ListView) activity.findViewById(R.id.mListView)).getAdapter();
	}

	@Test
	public void loginShowsInTheMenuAndLogoutClearsIt() throws Exception {
		openMenu(launch());
		// The menu's login text is kept so it can be polled after returning from the login screen.
		TextView login = menu.findViewById(R.id.loginImageView);
		Activity screen = click(R.id.loginImageView);
		assertTrue(screen instanceof LoginActivity);
		signIn(screen, "reader", "123456");
		// The text is expected to change only once the main screen is resumed, so the poll follows
		// back() and waits for the expected greeting prefix.
		back();
		assertTrue(waitFor(() -> login.getText().toString().startsWith("欢迎")));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.loginout).getVisibility());
		// Once signed in, tapping the name opens no screen, so no started activity is queued.
		login.performClick();
		assertNull(shadowOf(app).getNextStartedActivity());

		menu.findViewById(R.id.loginout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog logs out; idling the main looper runs the work the click posted
		// before the checks read the results.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Logout leaves the user name as an empty string rather than null, and the menu text is
		// emptied the same way.
		assertEquals("", Constant.USERNAME);
		assertEquals(View.GONE, menu.findViewById(R.id.loginout).getVisibility());
		assertEquals("", login.getText().toString());
		// With the user cleared, the same entry leads to the login screen again.
		assertTrue(click(R.id.loginImageView) instanceof LoginActivity);
	}

	@Test
	public void pushAndNoImageSwitchesAreSavedAndSurviveARestart() throws Exception {
		// An empty ispush and a false isNoDown are the starting state, which the images show as
		// push on and image-free mode off.
		PreferenceUtil.saveValue(app, Constant.NODE, "ispush", "");
		PreferenceUtil.saveValue(app, Constant.NODE, "isNoDown", false);
		openMenu(launch());
		assertEquals(R.drawable.right_button_2_on2x, image(R.id.yes_ImageView));
		assertEquals(R.drawable.right_button_2_off2x, image(R.id.no_ImageView));
		menu.findViewById(R.id.yes_ImageView).performClick();
		menu.findViewById(R.id.no_ImageView).performClick();
		// The push switch is seen here only through the JPushInterface log tag, so the last
		// message there shows which call was made.
		assertEquals("push stopped", last(ShadowLog.getLogsForTag("JPushInterface")));
		// Turning push off stores "1" and turning image-free mode on stores true.
		assertEquals("1", PreferenceUtil.getValue(app, Constant.NODE, "ispush", ""));
		assertTrue(PreferenceUtil.getValue(app, Constant.NODE, "isNoDown", false));

		// A fresh MainActivity has to read the saved values, which shows that the switches survive
		// a restart; its images therefore start inverted.
		openMenu(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(R.drawable.right_button_2_off2x, image(R.id.yes_ImageView));
		assertEquals(R.drawable.right_button_2_on2x, image(R.id.no_ImageView));
		menu.findViewById(R.id.yes_ImageView).performClick();
		menu.findViewById(R.id.no_ImageView).performClick();
		assertEquals("push resumed", last(ShadowLog.getLogsForTag("JPushInterface")));
		assertEquals(R.drawable.right_button_2_on2x, image(R.id.yes_ImageView));
		assertEquals(R.drawable.right_button_2_off2x, image(R.id.no_ImageView));
		// Switching both back stores "0" and false; passing true as the default makes sure the
		// false comes from storage.
		assertEquals("0", PreferenceUtil.getValue(app, Constant.NODE, "ispush", ""));
		assertFalse(PreferenceUtil.getValue(app, Constant.NODE, "isNoDown", true));
	}

	/**
	 * Returns the message of the newest log entry; it throws if the tag logged nothing.
	 */
	private static String last(List<ShadowLog.LogItem> logs) {
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void clearCacheShowsTheSizeThenEmptiesTheCache() throws Exception {
		openMenu(launch());
		TextView size = menu.findViewById(R.id.clearCacheTextView);
		// The files are made inside the directory the app clears; dir is a nested folder, used to
		// check that clearing reaches subfolders.
		File cache = new File(Utility.getDiskCacheDir(app)), dir = new File(cache, "sub");
		// The first clear also removes files the app wrote at launch, such as icon_96.png, so the
		// later size starts from zero.
		menu.findViewById(R.id.set_three_layout).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast("清除缓存成功")));
		assertEquals("0M", size.getText().toString());
		assertFalse(new File(cache, "icon_96.png").exists());
		// 1.5 MB less 5000 bytes beside 1 MB in a folder: "2.5M" whatever small images join them.
		dir.mkdirs();
		// 1572864 + 1048576 = 2621440 bytes, exactly 2.5 times 1048576; taking 5000 off leaves
		// 2616440 bytes, about 2.495, which the expected text shows as 2.5M.
		fill(new File(cache, "a.bin"), 1572864 - 5000);
		fill(new File(dir, "b.bin"), 1048576);
		// back() has the menu work out the size again from what is on disk.
		back();
		assertTrue(waitFor(() -> size.getText().toString().equals("2.5M")));
		menu.findViewById(R.id.set_three_layout).performClick();
		// Waiting for the nested folder to vanish shows that the clear deletes recursively and not
		// only top-level files.
		assertTrue(waitFor(() -> !dir.exists()));
		assertEquals("0M", size.getText().toString());
		assertFalse(new File(cache, "a.bin").exists());
	}

	/**
	 * setLength extends the file to the exact byte count without writing any data.
	 */
	private static void fill(File file, long length) throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			f.setLength(length);
		}
	}

	@Test
	public void updateCheckSaysTheVersionIsTheLatest() throws Exception {
		// Making the server report the app's own version makes the check answer that no update
		// exists.
		server.data.get("version").getAsJsonObject().addProperty("version", Utility.getVersionName(app));
		openMenu(launch());
		menu.findViewById(R.id.set_four_layout).performClick();
		assertTrue(waitFor(() -> ShadowToast.showedToast("当前是最新版本")));
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		openMenu(launch());
		Activity about = click(R.id.set_five_layout);
		assertTrue(about instanceof AboutActivity);
		// The about screen shows the version name after the prefix "V ".
		assertEquals("V " + Utility.getVersionName(app),
				((TextView) about.findViewById(R.id.versionTextView)).getText().toString());
		// The app name may sit in any text view, so the whole window tree is searched.
		assertTrue(shownTexts(about.getWindow().getDecorView()).contains(app.getString(R.string.app_name)));
	}

	@Test
	public void shareOffersTheDownloadLinkWithTheIcon() throws Exception {
		openMenu(launch());
		menu.findViewById(R.id.set_six).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share.isShowing());
		// Opening the share dialog has already written the icon to icon.jpg in the cache, and the
		// file must be non-empty before an entry is picked.
		assertTrue(new File(Utility.getDiskCacheDir(app), "icon.jpg").length() > 0);
		// The first entry is expected to toast the share text and the download link, joined by a
		// single space.
		shadowOf(share).clickOnItem(0);
		assertEquals(app.getString(R.string.share_message_str) + " " + app.getString(R.string.share_download_url),
				ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Collects the text of every TextView in the tree, depth-first; this includes buttons and edit
	 * fields, since they extend TextView, and visibility is not checked.
	 */
	private static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void favouritesAskForALoginThenListWithLoadMoreAndOpenTheArticle() throws Exception {
		// The server data may already hold the collector from an earlier test, so that user and
		// its twelve favourites, 1001 to 1012, are added only once.
		JsonArray users = server.data.get("users").getAsJsonArray();
		if (!users.toString().contains("\"collector\"")) {
			users.add(JsonParser.parseString("{loginname:'collector',pwd:'c1',dn:'1',name:'c'}"));
			for (int id = 1001; id <= 1012; id++) {
				JSONObject p = new JSONObject().put("loginname", "collector").put("pwd", "c1").put("conId", "" + id);
				// Each favourite goes through the app's own collect URL; opening and closing the
				// stream is enough to send the request.
				new URL(Constant.COLLECT_URL + Utility.jsonToStr(p)).openStream().close();
			}
		}
		openMenu(launch());
		// While logged out, the favourites entry opens the login screen; after sign-in the same
		// entry opens the list.
		Activity login = click(R.id.collectImageView);
		assertTrue(login instanceof LoginActivity);
		signIn(login, "collector", "c1");
		Activity favourites = click(R.id.collectImageView);
		assertTrue(favourites instanceof CollectListActivity);
		ListAdapter rows = list(favourites);
		// The first page holds ten favourites between the extra rows, and the newest one, 1012,
		// comes first.
		assertTrue(waitFor(() -> rows.getCount() == 1 + 10 + 1));
		assertEquals("1012", ((CollectListObj) rows.getItem(1)).getId());
		((ViewGroup) rows.getView(rows.getCount() - 1, null, null)).getChildAt(0).performClick();
		// Clicking the first child of the last row asks for more; the other two favourites arrive,
		// which puts the oldest, 1001, at position 12.
		assertTrue(waitFor(() -> rows.getCount() == 1 + 12 + 1));
		assertEquals("1001", ((CollectListObj) rows.getItem(12)).getId());

		ListView listView = favourites.findViewById(R.id.mListView);
		// Position 1 is the first favourite, and its id reaches the detail screen as the "id"
		// extra.
		listView.performItemClick(null, 1, 0);
		Activity detail = next();
		assertTrue(detail instanceof NewDetailActivity);
		assertEquals("1012", detail.getIntent().getStringExtra("id"));
	}

	@Test
	public void followUpsAskForALoginThenListTheUsersComments() throws Exception {
		openMenu(launch());
		Activity login = click(R.id.followImageView);
		assertTrue(login instanceof LoginActivity);
		signIn(login, "reader", "123456");
		Activity followUps = click(R.id.followImageView);
		assertTrue(followUps instanceof ReviewListActivity);
		ListAdapter rows = list(followUps);
		// More than two rows means there is at least one comment between the extra rows; each
		// comment must carry the signed-in reader's phone number.
		assertTrue(waitFor(() -> rows.getCount() > 2));
		for (int i = 1; i < rows.getCount() - 1; i++) {
			assertEquals("13800001234", ((ReviewListObj) rows.getItem(i)).getPuser().getDn());
		}
	}

	@Test
	public void messagesListTheNoticesAndOpenTheirArticles() throws Exception {
		openMenu(launch());
		Activity messages = click(R.id.messageImageView);
		assertTrue(messages instanceof NotifyListActivity);
		ListView listView = messages.findViewById(R.id.mListView);
		// Two notices sit between the extra rows, and this adapter's items are the titles
		// themselves.
		assertTrue(waitFor(() -> listView.getAdapter().getCount() == 1 + 2 + 1));
		assertEquals("政府工作报告解读", listView.getAdapter().getItem(1));
		listView.performItemClick(null, 1, 0);
		Activity article = next();
		assertTrue(article instanceof NewDetailActivity);
		assertEquals("1101", article.getIntent().getStringExtra("id"));
		// The second notice opens the picture viewer instead of the article screen, with its own
		// id.
		listView.performItemClick(null, 2, 0);
		Activity pictures = next();
		assertTrue(pictures instanceof PicPreviewPushActivity);
		assertEquals("1401", pictures.getIntent().getStringExtra("id"));
	}

	@Test
	public void aRecycledFavouriteRowShowsTheNextOnesPicture() {
		List<CollectListObj> l = items("[{title:'a',ctime:'2024-05-20 10:00:00'},{title:'b',ctime:'2024-05-20 10:00:00',smallpic:'p'}]",
				CollectListObj[].class);
		// Row 0 has no picture and row 1 has one, so building row 1 from row 0's recycled view
		// checks that the picture view is made visible again.
		CollectListAdapter adapter = new CollectListAdapter(RuntimeEnvironment.getApplication(), l);
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.headImageView).getVisibility());
	}
}
