/*
 * Launches the main screen and checks its advertisement bar. The bar becomes visible with an
 * image, and its height is the screen width times 100/720, so a 1080-pixel-wide screen gives 150.
 * Clicking the image starts a view of the server's link, and the close button sets the bar to
 * GONE.
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.torrara.huaian.ui.MainActivity;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.constants.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarAdTest extends AppTestSupport {

	@Test
	public void theBarAdIsShownOpensItsLinkAndCloses() throws Exception {
		MainActivity main = launch();
		View bar = main.findViewById(R.id.relative_adv);
		ImageView image = (ImageView) main.findViewById(R.id.img_adv);
		assertTrue(waitFor(() -> bar.getVisibility() == View.VISIBLE));
		assertTrue(image.getDrawable() != null);
		assertEquals((int) (MyApplication.screenWidth * 100.0F / 720.0F), bar.getLayoutParams().height);
		image.performClick();
		assertEquals(Constant.SERVER_URL_NOAPI + "bmfw/gjclx.htm", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.img_close).performClick();
		assertEquals(View.GONE, bar.getVisibility());
	}
}
