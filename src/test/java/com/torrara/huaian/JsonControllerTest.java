/*
 * Checks JsonController's parsers directly on JSON strings, with no server involved. Twelve
 * getXxxInfo parsers share one contract, checked in a loop. Code 2000 gives a parsed object, any
 * other code gives the msg text, and unparsable or empty input gives the string "fail".
 * getScreenInfo and getOpenImagUrl have their own rules and return null where the others return
 * "fail".
 */
package com.torrara.huaian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.entity.jsonentity.ScreenEntity;
import com.torrara.huaian.util.constants.Constant;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonControllerTest extends AppTestSupport {

	/**
	 * The singleton is fetched once, and every call below passes null as the first argument.
	 */
	private static final JsonController JC = JsonController.getInstance();

	@Test
	public void gsonParsersGiveTheEntityTheMessageOrFail() {
		// Each lambda adapts one parser to Function<String,Object>, so a single loop can feed the
		// same four inputs to all twelve.
		List<Function<String, Object>> parsers = Arrays.asList(s -> JC.getHeadlinesInfo(null, s),
				s -> JC.getTableInfo(null, s), s -> JC.getInteractionInfo(null, s),
				s -> JC.getInteractionDetailInfo(null, s), s -> JC.getNewDetailInfo(null, s),
				s -> JC.getCollectLisInfo(null, s), s -> JC.getReviewLisInfo(null, s),
				s -> JC.getReleasetListInfo(null, s), s -> JC.getSeminarInfoTest(null, s),
				s -> JC.getAdvInfo(null, s), s -> JC.getFaBuCommentList(null, s),
				s -> JC.getFigureDetailInfo(null, s));
		for (Function<String, Object> p : parsers) {
			// Only requires a result that is not a String, because String is the type the message
			// and "fail" paths return.
			assertTrue(!(p.apply("{\"code\":\"2000\",\"msg\":\"ok\"}") instanceof String));
			assertEquals("文章不存在", p.apply("{\"code\":\"1001\",\"msg\":\"文章不存在\"}"));
			assertEquals("fail", p.apply("<html>"));
			assertEquals("fail", p.apply(""));
		}
	}

	@Test
	public void screenInfoNeedsItsRequiredKeys() {
		// The item is left without its closing brace, so each case can add fields such as
		// originalpic, or drop one, before closing it.
		String item = "{\"columnid\":\"4410\",\"ctime\":\"2024-01-01 08:00:00\",\"id\":\"7\",\"isClick\":\"0\","
				+ "\"isHot\":\"0\",\"isTj\":\"0\",\"iscollect\":\"0\",\"title\":\"t\"";
		ScreenEntity ok = (ScreenEntity) JC.getScreenInfo(null, "{\"code\":\"2000\",\"msg\":\"m\",\"obj\":{\"list\":["
				+ item + "}],\"top\":[" + item + ",\"originalpic\":\"a.png\"}]}}");
		assertEquals("2000", ok.code);
		assertEquals(1, ok.obj.size());
		assertEquals("a.png", ok.top.get(0).originalpic);
		// obj may also come as a string holding the object
		assertEquals(1, ((ScreenEntity) JC.getScreenInfo(null,
				"{\"code\":\"2000\",\"obj\":\"{\\\"list\\\":[" + item.replace("\"", "\\\"") + "}],\\\"top\\\":[]}\"}")).obj.size());
		// Removing isHot from a list entry yields null, so that key is required.
		assertNull(JC.getScreenInfo(null, "{\"obj\":{\"list\":[" + item.replace("\"isHot\":\"0\",", "") + "}],\"top\":[]}}"));
		// A top entry without originalpic also yields null.
		assertNull(JC.getScreenInfo(null, "{\"obj\":{\"list\":[" + item + "}],\"top\":[" + item + "}]}}"));
		// An obj with neither list nor top yields null, and so does empty input.
		assertNull(JC.getScreenInfo(null, "{\"code\":\"2000\",\"obj\":{}}"));
		assertNull(JC.getScreenInfo(null, ""));
		// A non-2000 code is not a failure here: the result is an entity whose obj list is empty.
		assertEquals(0, ((ScreenEntity) JC.getScreenInfo(null, "{\"code\":\"1001\",\"msg\":\"m\"}")).obj.size());
	}

	@Test
	public void openImageUrlNeedsCode2000AndBothKeys() {
		String entry = "[{\"image_resolution\":\"480_800\",\"image_address\":\"splash.png\"}]";
		String url = Constant.SERVER_URL_NOAPI + "apk_conf/city_130/02/images/480_800/splash.png";
		// The code may be a number or a string. Both join the server base, the fixed path, the
		// resolution folder and the address: 480_800 and splash.png end in
		// images/480_800/splash.png.
		assertEquals(url, JC.getOpenImagUrl("{\"code\":2000,\"obj\":" + entry + "}"));
		assertEquals(url, JC.getOpenImagUrl("{\"code\":\"2000\",\"obj\":" + entry + "}"));
		// Any code other than 2000 gives null even when the entry is complete.
		assertNull(JC.getOpenImagUrl("{\"code\":\"1001\",\"obj\":" + entry + "}"));
		// A missing image_address, an empty array or non-JSON input all give null.
		assertNull(JC.getOpenImagUrl("{\"code\":2000,\"obj\":[{\"image_resolution\":\"480_800\"}]}"));
		assertNull(JC.getOpenImagUrl("{\"code\":2000,\"obj\":[]}"));
		assertNull(JC.getOpenImagUrl("<html>"));
	}
}
