/*
 * Holds the app's shared configuration as static fields. Server endpoints are built from one base
 * path, and image and video folder paths are keyed by an area number. There are also a few numeric
 * and string codes, plus mutable session values that any class can read or overwrite. Most
 * addresses are assembled by string concatenation in static initialisers, and two helpers rebuild
 * the image folder paths for any area number at call time.
 */
package com.torrara.huaian.util.constants;

import com.torrara.huaian.entity.jsonentity.TableEntity;

public class Constant {
	// CNML服务常量
	public static final String CNML_PARAMKEY = "YOUR_CNML_PARAMKEY";
	public static final String CNML_PARAMID = "YOUR_CNML_PARAMID";

	public static final String HAPPY_URL_RECEIVER = "com.qzhousoft.happyurl_receiver";

	/**
	 * USERNAME and PASSWORS start null and are plain mutable statics, as are LINKURL, ISLOGIN,
	 * isPass and tableEntity below; ISLOGIN and isPass start false, and nothing here guards
	 * concurrent access.
	 */
	public static String PASSWORS;
	public static String USERNAME;
	public static final float PERCENT_TOP_PIC = 2.0382166F;
	public static String TEST_SERVER = "http://192.168.1.117:8080/pgmgrsys/api/";
	public static String WEATHER_URL = "http://www.weather.com.cn/data/cityinfo/101190404.html";
	public static String WEATHERICON_URL = "http://m.weather.com.cn/img/";
	public static String SERVER_URL_NOAPI = "http://news.example:8080/dzkhd/";
	/**
	 * Static fields initialise in textual order, so SERVER_URL_NOAPI must stay above this line;
	 * each derived address is built once, so reassigning SERVER_URL_NOAPI later changes neither
	 * SERVER_URL nor any endpoint built from them.
	 */
	public static String SERVER_URL = SERVER_URL_NOAPI + "api/";
	/**
	 * Endpoints ending in "?sign=" expect the caller to append the sign value, or to send it as
	 * the body field sign (Utility.signBody) where it carries a password.
	 */
	public static String GETARTICLE_URL = SERVER_URL
			+ "article/securi_news?sign=";
	/**
	 * Built on the base without the api segment, unlike GETARTICLE_URL, so it resolves to the base
	 * followed by apkupdate/forceUpdate?sign=.
	 */
	public static String FORCEUPDATE_URL = SERVER_URL_NOAPI
			+ "apkupdate/forceUpdate?sign=";
	public static String GETPICS_URL = SERVER_URL_NOAPI
			+ "apkupdate/forceUpdate?sign=";
	public static String COLLECT_URL = SERVER_URL
			+ "collect/securi_collect?sign=";
	public static String GETMENU_URL = SERVER_URL
			+ "column/securi_tagColumn?sign=";
	/**
	 * Area number 130 is fixed in these folder paths, and getSmallImageUrl and getBigImageUrl
	 * return the same strings when given null.
	 */
	public static String SMALL_UR_DAFENG = SERVER_URL_NOAPI
			+ "upload/images/city_" + "130" + "/small/smallpic/";
	public static String BIG_URL_DAFENG = SERVER_URL_NOAPI
			+ "upload/images/city_" + "130" + "/orig/originalpic/";
	public static String SMALL_URL = SERVER_URL_NOAPI + "upload/images/city_"
			+ "130" + "/small/smallpic/";
	public static String BIG_URL = SERVER_URL_NOAPI + "upload/images/city_"
			+ "130" + "/orig/originalpic/";
	public static String VIDEO_URL = SERVER_URL_NOAPI + "upload/video/city_"
			+ "130" + "/video/";
	public static String GETDETAILS_URL = SERVER_URL
			+ "article/securi_newsdetail?sign=";
	public static String ZXHDLIST_URL = SERVER_URL
			+ "interactive/securi_interactiveList?sign=";
	public static String FIGUREDETAILS_URL = SERVER_URL
			+ "article/securi_3SmallDetail?sign=";
	public static String ZXHDDETAILS_URL = SERVER_URL
			+ "interactive/securi_interactiveOption?sign=";
	public static String COLLECTIONLIST_URL = SERVER_URL
			+ "collect/securi_collectList?sign=";
	public static String NOTIFY_URL = SERVER_URL + "push/history?sign=";
	public static String ZXHDVOTE_URL = SERVER_URL
			+ "interactive/securi_interactiveTp?sign=";
	public static String ZXHDVOTERESULT_URL = SERVER_URL
			+ "interactive/securi_interactiveCount?sign=";
	public static String VSEND_URL = SERVER_URL
			+ "webcomment/securi_timeline?sign=";
	public static String ZXHDIMAGEURL_URL = SERVER_URL_NOAPI
			+ "upload/images/city_" + "130" + "/onlineActive/imagefile/";
	public static String WFBIMAGE_URL = SERVER_URL_NOAPI
			+ "upload/images/orig/originalpic/13974982974807QDOK.jpg";
	public static String LOGIN_URL = SERVER_URL + "user/securi_login?sign=";
	public static String UPDATE_SERVER = SERVER_URL_NOAPI
			+ "autoUpdateController/securi_android_update?sign=";
	/**
	 * Unlike most of its neighbours, this address ends at the path with no ?sign= suffix.
	 */
	public static String UPDATE_SERVER_NEW = SERVER_URL_NOAPI
			+ "APKUpdateController/resouce_IgetAPKMessage";
	public static String GETCODE_URL = SERVER_URL
			+ "user/securi_dncode?sign=";
	public static String VALIDATECODE_URL = SERVER_URL
			+ "user/securi_validateCode?sign=";
	public static String REGIS_URL = SERVER_URL_NOAPI
			+ "invite/securi_save?sign=";
	public static String RESETPASSWORD_URL = SERVER_URL
			+ "user/securi_resetpwd?sign=";
	public static String COMMENT_URL = SERVER_URL
			+ "comment/securi_sendcmt?sign=";
	public static String COMMENTLISTBYID_URL = SERVER_URL
			+ "comment/listReqById?sign=";
	public static String COMMENTLIST_URL = SERVER_URL
			+ "comment/listReq?sign=";
	public static String WEIBO_SHARE_URL = SERVER_URL
			+ "webcomment/securi_sendcmt?sign=";
	public static String BMFW_URL = SERVER_URL_NOAPI;
	public static String DFCYDH_URL = BMFW_URL + "bmfw/dfcydh.htm";
	public static String GJCLX_URL = BMFW_URL + "bmfw/gjclx.htm";
	public static String DFQCKYSKB_URL = BMFW_URL + "bmfw/dfqckyskb.htm";
	public static String YCHCLCSK_URL = BMFW_URL + "bmfw/ychclcsk.htm";
	public static String JCCGHBXX_URL = BMFW_URL + "bmfw/jccghbxx.htm";
	public static String YCJCJGHBXX_URL = BMFW_URL + "bmfw/ycjcjghbxx.htm";

	/**
	 * 1000 * 60 * 30 is evaluated in int arithmetic as 1,800,000 and then widened to long; the
	 * product stays far below the int limit.
	 */
	public static long TIME = 1000 * 60 * 30;
	public static String NODE = "dafeng";

	public static String LINKURL;
	public static boolean ISLOGIN = false;
	
	public static boolean isPass = false;
	
	
	public static TableEntity tableEntity;

	public static String HOME_URL = SERVER_URL
			+ "article/securi_firstpagenews?sign=";
	/**
	 * These codes are stored as strings rather than ints, so they must be compared with equals,
	 * not ==.
	 */
	public static String TONGLAN = "9";
	public static String SANXIAOTU = "10";
	public static String WEISHI = "3";
	public static String TUPIAN = "1";

	public static String SEMINAR_URL = SERVER_URL_NOAPI
			+ "/api/article/securi_topicdetails?sign=";// 专题接口
	public static String GETRESOLUTION_URL = SERVER_URL
			+ "resolution/securi_getResolution?sign="; // 获取分辨率参数的接口
	public static String ADV_URL = SERVER_URL_NOAPI + "advertise/get?sign=";
	public static String COMMENT_FABU_LIST = SERVER_URL
			+ "webcomment/show?sign=";
	public static String ZAN_URL = SERVER_URL
			+ "/article/securi_clickZan?sign=";

	/**
	 * Reads SERVER_URL_NOAPI at call time, so unlike the static fields it reflects a reassigned
	 * base. A null areaNo falls back to 130; for example, "131" yields the base followed by
	 * upload/images/city_131/small/smallpic/.
	 */
	public static String getSmallImageUrl(String areaNo) {
		String url = null;
		if (areaNo == null)
			url = SERVER_URL_NOAPI + "upload/images/city_" + "130"
					+ "/small/smallpic/";
		else
			url = SERVER_URL_NOAPI + "upload/images/city_" + areaNo
					+ "/small/smallpic/";
		return url;
	}

	/**
	 * This is the same rule for the original-size folder: null gives the city_130 path equal to
	 * BIG_URL, and any other value is inserted unchecked between city_ and /orig/originalpic/.
	 */
	public static String getBigImageUrl(String areaNo) {
		String url = null;
		if (areaNo == null)
			url = SERVER_URL_NOAPI + "upload/images/city_" + "130"
					+ "/orig/originalpic/";
		else
			url = SERVER_URL_NOAPI + "upload/images/city_" + areaNo
					+ "/orig/originalpic/";
		return url;
	}
}
