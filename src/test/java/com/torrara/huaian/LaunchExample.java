/*
 * Follows the app's start-up chain from WelcomeActivity as a launcher would start it. A local
 * server is started on port 8080, permissions are granted, and each screen is given time to run.
 * Each screen is then dumped as visible text and a PNG, and replaced by the activity it started.
 * It asserts nothing; its output is the printed texts and the image files.
 */
package com.torrara.huaian;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrara.huaian.ui.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, as the phone's launcher does it on a fresh install: the news-server replacement runs,
 * WelcomeActivity opens, time passes and every screen the app moves on to by itself is printed and
 * saved as target/launch/N-Name.png. Run: mvn test -Dtest=LaunchExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

	@Test
	public void launch() throws Exception {
		// Started before the first activity is built, so requests made during WelcomeActivity's
		// setup have a server to answer them.
		NewsServer.start(8080);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		File dir = new File("target/launch");
		dir.mkdirs();
		// Follows at most five screens; the loop also ends early when a screen starts nothing
		// within its wait.
		for (int n = 1; activity != null && n <= 5; n++) {
			Intent next = null;
			// Up to 60 rounds of 100 ms real sleep plus 100 ms of main-looper time, about 6 s per
			// screen. This lets both background work and delayed posts finish before checking for
			// a started activity.
			for (int i = 0; i < 60 && next == null; i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			show(activity, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
			// The next activity is built from the class the started intent names and receives that
			// intent, so it sees the extras the previous screen set.
			activity = next == null ? null : (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void show(Activity activity, File png) throws Exception {
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		printTexts(root);
		// Width and height are held to at least 1 because createBitmap rejects a zero size, which
		// a root not yet laid out would report.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// try-with-resources closes the file even when compress throws.
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + png);
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped together with its whole subtree, so only texts a
		// user could see are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
