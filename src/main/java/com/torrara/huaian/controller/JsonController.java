/*
 * Turns server JSON response strings into entity objects and one splash-image URL. Most methods
 * share one pattern: build a fresh Gson, map the whole string onto one entity class, then return
 * the entity when its code equals "2000", its msg string when the code differs, and the string
 * "fail" when parsing or the code check throws. Because of that, results come back as Object, and
 * callers must check the runtime type before casting. getWeatherInfo, getNotifyInfo, getScreenInfo
 * and getOpenImagUrl depart from the pattern, each as noted at its own code. The singleton keeps
 * no parsing state between calls.
 */
package com.torrara.huaian.controller;

import android.content.Context;
import android.text.TextUtils;

import com.torrara.huaian.entity.jsonentity.AdvEntity;
import com.torrara.huaian.entity.jsonentity.CollectListEntity;
import com.torrara.huaian.entity.jsonentity.CommentListInfo;
import com.torrara.huaian.entity.jsonentity.FigureDetailEntity;
import com.torrara.huaian.entity.jsonentity.HeadlinesEntity;
import com.torrara.huaian.entity.jsonentity.InteractionDetailEntity;
import com.torrara.huaian.entity.jsonentity.InteractionEntity;
import com.torrara.huaian.entity.jsonentity.NewDetailEntity;
import com.torrara.huaian.entity.jsonentity.NotifyEntity;
import com.torrara.huaian.entity.jsonentity.ReleasetListEntity;
import com.torrara.huaian.entity.jsonentity.ReviewListEntity;
import com.torrara.huaian.entity.jsonentity.ScreenEntity;
import com.torrara.huaian.entity.jsonentity.ScreenObj;
import com.torrara.huaian.entity.jsonentity.SeminarEntityFirst;
import com.torrara.huaian.entity.jsonentity.TableEntity;
import com.torrara.huaian.entity.jsonentity.WeatherEntity;
import com.torrara.huaian.util.LogUtil;
import com.torrara.huaian.util.constants.Constant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 解析JSON，生成对应实体对象
 * </p>
 */
public class JsonController {

	/**
	 * 过滤器标签
	 */
	public static final String TAG = "XY";

	/**
	 * 单例对象
	 */
	private static JsonController uniqueInstance = null;

	private JsonController() {

	}

	/**
	 * 返回单例对象
	 * 
	 * @return 单例对象
	 */
	public static JsonController getInstance() {
		// Created on the first call and reused afterwards; the instance carries no fields, so
		// every call works only from its arguments.
		if (uniqueInstance == null) {
			uniqueInstance = new JsonController();

		}
		return uniqueInstance;
	}

	/**
	 * 得到天气实体
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return 天气实体对象，解析失败时为null
	 */
	public Object getWeatherInfo(Context context, String jsonString) {
		// No code check here: the parsed entity is returned whatever its code, and any exception
		// yields null rather than "fail". A caller therefore sees null for both a parse failure
		// and a Gson result of null.
		WeatherEntity weatherEntity = null;
		try {
			LogUtil.i("XY", "----getWeatherInfo------->" + jsonString);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			weatherEntity = gson.fromJson(jsonString, WeatherEntity.class);

		} catch (Exception ex) {
			ex.printStackTrace();
			weatherEntity = null;
		}
		return weatherEntity;
	}

	/**
	 * 得到新闻头条列表实体
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return 新闻头条列表实体对象
	 */
	public Object getHeadlinesInfo(Context context, String jsonString) {
		Object obj = null;
		try {
			LogUtil.i("XY", "----getHeadlinesInfo------->" + jsonString);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			HeadlinesEntity headlinesEntity = gson.fromJson(jsonString, HeadlinesEntity.class);
			// The code is compared as a string, so a JSON number 2000 and a string "2000" both
			// match once Gson maps them to a String field. If getCode() returns null, or Gson
			// returns null for null input, the call throws NullPointerException and the catch
			// turns it into "fail".
			if (!headlinesEntity.getCode().equals("2000")) {
				obj = headlinesEntity.getMsg();
			}
			else
				obj = headlinesEntity;

		} catch (Exception ex) {
			ex.printStackTrace();
			// Both this value and a server msg are Strings, so a caller can only tell them apart
			// by comparing the text.
			obj = "fail";

		}
		return obj;
	}

	
	/**
	 * 得到表格实体
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return 表格实体对象
	 */
	public Object getTableInfo(Context context, String jsonString) {
		Object obj = null;
		try {
			LogUtil.i("XY", "----getTableInfo------->" + jsonString);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			TableEntity tableEntity = gson.fromJson(jsonString, TableEntity.class);
			if (!tableEntity.getCode().equals("2000")) {
				obj = tableEntity.getMsg();
			}
			else
				obj = tableEntity;

		} catch (Exception ex) {
			ex.printStackTrace();
			obj = "fail";

		}
		return obj;
	}

	/**
	 * 得到活动Json
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return
	 */
	public Object getScreenInfo(Context context, String jsonString) {
		// Parses by hand with org.json instead of Gson. It returns null for null or empty input
		// and for any JSONException. Otherwise it returns a ScreenEntity holding code and msg,
		// which default to "" when absent, plus the "list" entries in obj and the "top" entries in
		// top. The code is stored but never compared to "2000" here.
		ScreenEntity scr = null;
		List<ScreenObj> screnEntity = null;
		List<ScreenObj> screnEntityHot = null;
		
		String code = "";
		String msg = "";
		
		LogUtil.i("XY", "----getScreenInfo------->" + jsonString);
		// TextUtils.isEmpty treats null and "" alike, so both skip parsing and return the initial
		// null.
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				screnEntity = new ArrayList<ScreenObj>();
				screnEntityHot = new ArrayList<ScreenObj>();
				scr = new ScreenEntity();
				JSONObject json = new JSONObject(jsonString);
				if (json.has("code")) {
					code = json.getString("code");
				}
				if (json.has("msg")) {
					msg = json.getString("msg");
				}
				if (json.has("obj")) {
					// The value is fetched with getString and parsed again, so "obj" may arrive
					// either as a nested object or as a string holding an object.
					JSONObject jsonObj = new JSONObject(json.getString("obj"));
					if (jsonObj != null) {
						// getJSONArray throws when "list" is missing or not an array; the catch
						// below then discards everything and returns null.
						JSONArray myObjSubArray = jsonObj.getJSONArray("list");
						if (myObjSubArray != null && myObjSubArray.length() > 0) {
							for (int i = 0; i < myObjSubArray.length(); i++) {
								ScreenObj obj = new ScreenObj();
								JSONObject objSub = myObjSubArray
										.getJSONObject(i);
								// For list entries, columnid, ctime, id, isClick, isHot, isTj,
								// iscollect and title are required, and any one missing aborts the
								// whole parse. originalpic, smallpic, summary and video are
								// optional and stay at the ScreenObj defaults when absent.
								obj.columnid = objSub.getString("columnid");
								obj.ctime = objSub.getString("ctime");
								obj.id = objSub.getString("id");
								obj.isClick = objSub.getString("isClick");
								obj.isHot = objSub.getString("isHot");
								obj.isTj = objSub.getString("isTj");
								obj.iscollect = objSub.getString("iscollect");

								if (objSub.has("originalpic")) {
									obj.originalpic = objSub
											.getString("originalpic");
								}
								if (objSub.has("smallpic")) {
									obj.smallpic = objSub.getString("smallpic");
								}
								if (objSub.has("summary")) {
									obj.summary = objSub.getString("summary");
								}
								obj.title = objSub.getString("title");
								if (objSub.has("video")) {
									obj.video = objSub.getString("video");
								}
								screnEntity.add(obj);
							}
							// "top" is read only inside the non-empty "list" branch. When "list"
							// is empty, top stays an empty list even if the server sent entries.
							// When "list" has entries, a missing "top" throws and the result
							// becomes null.
							myObjSubArray = jsonObj.getJSONArray("top");
							if (myObjSubArray != null && myObjSubArray.length() > 0) {
								for (int i = 0; i < myObjSubArray.length(); i++) {
									ScreenObj obj = new ScreenObj();
									JSONObject objSub = myObjSubArray
											.getJSONObject(i);
									obj.columnid = objSub.getString("columnid");
									obj.ctime = objSub.getString("ctime");
									obj.id = objSub.getString("id");
									obj.isClick = objSub.getString("isClick");
									obj.isHot = objSub.getString("isHot");
									obj.isTj = objSub.getString("isTj");
									obj.iscollect = objSub.getString("iscollect");

									// Unlike list entries, top entries require originalpic, so a
									// top item without it fails the whole parse.
									obj.originalpic = objSub.getString("originalpic");
									
									if (objSub.has("smallpic")) {
										obj.smallpic = objSub.getString("smallpic");
									}
									if (objSub.has("summary")) {
										obj.summary = objSub.getString("summary");
									}
									obj.title = objSub.getString("title");
									if (objSub.has("video")) {
										obj.video = objSub.getString("video");
									}
									screnEntityHot.add(obj);
								}
							}
						}
					}
				}
				// Reached whenever no exception occurred, including when "obj" was absent. In that
				// case the entity carries code and msg with two empty lists.
				scr.code=code;
				scr.msg=msg;
				scr.obj = screnEntity;
				scr.top = screnEntityHot;
			} catch (JSONException e) {
				e.printStackTrace();
				// Only JSONException is caught here, unlike the Gson parsers that catch every
				// Exception.
				scr = null;
			}
		}

		return scr;
	}

	/**
	 * 得到直播间列表实体
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return 直播间列表实体对象
	 */
	public Object getInteractionInfo(Context context, String jsonString) {
		Object obj = null;
		try {
			LogUtil.i("XY", "----getInteractionInfo------->" + jsonString);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			InteractionEntity interactionEntity = gson.fromJson(jsonString,
					InteractionEntity.class);
			if (!interactionEntity.getCode().equals("2000")) {
				obj = interactionEntity.getMsg();
			}
			else
				obj = interactionEntity;
		} catch (Exception ex) {
			ex.printStackTrace();
			obj = "fail";
		}
		return obj;

	}

	/**
	 * 得到直播间详情实体
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return 直播间详情实体对象
	 */
	public Object getInteractionDetailInfo(Context context, String jsonString) {
		Object obj = null;
		try {
			LogUtil.i("XY", "----getInteractionDetailInfo------->" + jsonString);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			InteractionDetailEntity interactionDetailEntity = gson.fromJson(
					jsonString, InteractionDetailEntity.class);
			if (!interactionDetailEntity.getCode().equals("2000")) {
				obj = interactionDetailEntity.getMsg();
			}
			else
				obj = interactionDetailEntity;
		} catch (Exception ex) {
			ex.printStackTrace();
			obj = "fail";
		}
		return obj;
	}

	/**
	 * 得到新闻详情实体
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return 新闻详情实体对象
	 */
	public Object getNewDetailInfo(Context context, String jsonString) {
		Object obj = null;
		try {
			LogUtil.i("XY", "----getNewDetailInfo------->" + jsonString);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			NewDetailEntity newDetailEntity = gson.fromJson(jsonString,
					NewDetailEntity.class);
			if (!newDetailEntity.getCode().equals("2000")) {
				obj = newDetailEntity.getMsg();
			}
			else
				obj = newDetailEntity;
		} catch (Exception ex) {
			ex.printStackTrace();
			obj = "fail";
		}
		return obj;
	}

	/**
	 * 得到收藏列表实体
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return 收藏列表实体对象
	 */
	public Object getCollectLisInfo(Context context, String jsonString) {
		Object obj = null;
		try {
			LogUtil.i("XY", "----getCollectLisInfo------->" + jsonString);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			CollectListEntity collectListEntity = gson.fromJson(jsonString,
					CollectListEntity.class);
			if (!collectListEntity.getCode().equals("2000")) {
				obj = collectListEntity.getMsg();
			}
			else
				obj = collectListEntity;

		} catch (Exception ex) {
			ex.printStackTrace();
			obj = "fail";

		}
		return obj;
	}

	/**
	 * 得到评论列表实体
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return 评论列表对象
	 */
	public Object getReviewLisInfo(Context context, String jsonString) {
		Object obj = null;
		try {
			LogUtil.i("XY", "----getReviewLisInfo------->" + jsonString);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			ReviewListEntity reviewListEntity = gson.fromJson(jsonString,
					ReviewListEntity.class);
			if (!reviewListEntity.getCode().equals("2000")) {
				obj = reviewListEntity.getMsg();
			}
			else obj = reviewListEntity;

		} catch (Exception ex) {
			ex.printStackTrace();
			obj = "fail";

		}
		return obj;
	}

	/**
	 * 得到消息列表实体
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return 返回消息列表实体对象
	 */
	public Object getNotifyInfo(Context context, String jsonString) {
		Object obj = null;
		try {
			LogUtil.i("XY", "----getNotifyInfo------->" + jsonString);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			// No code check: any non-null parse result is returned as a NotifyEntity even when the
			// server reports an error code. Only a thrown exception produces "fail".
			obj = gson.fromJson(jsonString, NotifyEntity.class);

		} catch (Exception ex) {
			ex.printStackTrace();
			obj = "fail";

		}
		return obj;
	}

	/**
	 * 得到发布评论列表实体
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return 发布评论列表实体
	 */
	public Object getReleasetListInfo(Context context, String jsonString) {
		Object obj = null;
		try {
			LogUtil.i("XY", "----getReviewLisInfo------->" + jsonString);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			ReleasetListEntity releasetListEntity = gson.fromJson(jsonString,
					ReleasetListEntity.class);
			if (!releasetListEntity.getCode().equals("2000")) {
				obj = releasetListEntity.getMsg();
			}
			else
				obj = releasetListEntity;

		} catch (Exception ex) {
			ex.printStackTrace();
			obj = "fail";
		}
		return obj;
	}

	/**
	 * 得到论坛列表实体
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return 论坛列表实体
	 */
	public Object getSeminarInfoTest(Context context, String jsonString) {
		Object obj = null;
		try {
			LogUtil.i("XY", "----getSeminarInfoTest------->" + jsonString);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			SeminarEntityFirst seminarEntityFirst = gson.fromJson(jsonString,
					SeminarEntityFirst.class);
			if (!seminarEntityFirst.getCode().equals("2000")) {
				obj = seminarEntityFirst.getMsg();
			}
			else
				obj = seminarEntityFirst;

		} catch (Exception ex) {
			ex.printStackTrace();
			obj = "fail";
		}
		return obj;
	}

	/**
	 * 得到开屏广告Url
	 * 
	 * @param jsonString
	 *            JSON字符串
	 * @return 开屏广告Url
	 */
	public String getOpenImagUrl(String jsonString) {
		// Returns null unless the JSON has a numeric code of 2000, an "obj" array with at least
		// one element, and both image_resolution and image_address on that first element. Any
		// later elements are ignored.
		String temp = null;
		try {
			JSONObject jo = new JSONObject(jsonString);

			// getInt throws JSONException when the code cannot be read as a number; the catch then
			// leaves temp null.
			if (jo.has("code") && jo.getInt("code") == 2000) {
				if (jo.has("obj")) {
					// A missing "obj" skips straight to the null result, and a non-array "obj"
					// throws and ends the same way.
					JSONArray ja = jo.getJSONArray("obj");
					if (ja.length() >= 1) {
						JSONObject subJO = ja.getJSONObject(0);
						StringBuffer sb = new StringBuffer();
						// Builds SERVER_URL_NOAPI + "apk_conf/city_130/02/images/" + resolution +
						// "/" + address. For example, resolution "720x1280" and address "a.png"
						// give a URL ending in ".../02/images/720x1280/a.png".
						sb.append(Constant.SERVER_URL_NOAPI).append("apk_conf/city_")
						.append("130").append("/02/images/");
						boolean hasResolution = false;
						boolean hasAddress = false;
						if (subJO.has("image_resolution")) {
							sb.append(subJO.getString("image_resolution") + "/");
							hasResolution = true;

						}

						if (subJO.has("image_address")) {
							hasAddress = true;
							sb.append(subJO.getString("image_address"));
						}
						// 分辨率和图片地址都存在时才返回完整地址
						if (hasResolution && hasAddress) {
							// If either field is missing, the partly built buffer is dropped and
							// null is returned, so a caller never gets a URL without both path
							// parts.
							temp = sb.toString();
						}

					}
				}
			} else {
				// Same result as falling through: temp is still null on this branch.
				return temp;
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return temp;
	}

	/**
	 * 得到广告列表实体
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return 广告列表实体
	 */
	public Object getAdvInfo(Context context, String jsonString) {
		Object obj = null;
		try {
			LogUtil.i("XY", "----getAdvInfo------->" + jsonString);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			AdvEntity advEntity = gson.fromJson(jsonString, AdvEntity.class);
			if (!advEntity.getCode().equals("2000")) {
				obj = advEntity.getMsg();
			}
			else 
				obj = advEntity;

		} catch (Exception ex) {

			// Unlike most parsers here, the exception is not printed, so a bad response leaves no
			// stack trace in the log.
			obj = "fail";
		}
		return obj;
	}

	/**
	 * 得到发布的评论列表实体
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return 发布的评论列表实体
	 */
	public Object getFaBuCommentList(Context context, String jsonString) {
		Object obj = null;
		try {
			LogUtil.i("XY", "----getFaBuCommentList------->" + jsonString);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			CommentListInfo commentList = gson.fromJson(jsonString,
					CommentListInfo.class);
			if (!commentList.getCode().equals("2000")) {
				obj = commentList.getMsg();
			}
			else
				obj = commentList;

		} catch (Exception ex) {
			ex.printStackTrace();
			obj = "fail";

		}
		return obj;
	}

	/**
	 * 得到详情实体
	 * 
	 * @param context
	 * @param jsonString
	 *            JSON字符串
	 * @return 详情实体
	 */
	public Object getFigureDetailInfo(Context context, String jsonString) {
		Object obj = null;
		try {
			LogUtil.i("XY", "----getNewDetailInfo------->" + jsonString);
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			FigureDetailEntity figureDetailEntity = gson.fromJson(jsonString,
					FigureDetailEntity.class);
			if (!figureDetailEntity.getCode().equals("2000")) {
				obj = figureDetailEntity.getMsg();
			}
			else
				obj = figureDetailEntity;

		} catch (Exception ex) {

			// Like getAdvInfo, this failure path prints nothing before returning "fail".
			obj = "fail";
		}
		return obj;
	}


}
