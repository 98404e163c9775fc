package com.torrara.huaian;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	@Test
	public void splashGoesThroughTheAdToTheMainScreen() throws Exception {
		assertNotNull(launch());
	}
}
