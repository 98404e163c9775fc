/*
 * Checks that the splash screen fetches its image from the server, stores the image's address in
 * preferences, shows it as the background in place of the logo, and saves it to the media store on
 * request; a second launch shows the stored image without waiting.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;

import com.torrara.huaian.ui.R;
import com.torrara.huaian.ui.WelcomeActivity;
import com.torrara.huaian.util.PreferenceUtil;
import com.torrara.huaian.util.constants.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestSupport {

	@Test
	public void splashImageFromTheResolutionReplyIsShownAndSaved() throws Exception {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View background = splash.findViewById(R.id.one_rl);
		View save = splash.findViewById(R.id.upload_ib);
		// The expected address joins the server base with the path the resolution reply should
		// name for this screen size.
		String url = Constant.SERVER_URL_NOAPI + "apk_conf/city_130/02/images/480_800/splash.png";
		// The stored address is the sign that the reply was handled, so the view checks come after
		// this wait.
		assertTrue(waitFor(() -> url.equals(PreferenceUtil.getValue(splash, Constant.NODE, "open_image_url", ""))));
		assertTrue(background.getBackground() instanceof BitmapDrawable);
		assertEquals(View.GONE, splash.findViewById(R.id.img_logo).getVisibility());
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		assertTrue(waitFor(() -> splash.getString(R.string.toast_save_success).equals(ShadowToast.getTextOfLatestToast())));
		ShadowContentResolver resolver = shadowOf(splash.getContentResolver());
		// Saving inserts a row into external images and then updates IS_PENDING to 0, the
		// MediaStore step that publishes a file once its bytes are written.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
		// the picture is kept: its row is published, not deleted
		assertTrue(resolver.getDeleteStatements().isEmpty());
		assertEquals(Integer.valueOf(0), resolver.getUpdateStatements().get(0).getContentValues()
				.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
		// the next start shows the stored image at once
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// No wait is needed here, because the stored image already replaces the logo during setup.
		assertEquals(View.GONE, again.findViewById(R.id.img_logo).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.upload_ib).getVisibility());
	}
}
