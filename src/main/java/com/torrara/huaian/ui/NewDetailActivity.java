/*
 * Shows one news article: it reads the article id and column data from the launching intent, posts
 * a signed request for the detail, and renders the cleaned HTML body in a WebView with its title,
 * time, like count, comment count and related-article links. The bottom bar and the title buttons
 * drive the other requests: toggling a like, collecting, posting a comment from a dialog, sharing,
 * and a font-size panel that changes the WebView text size. Every request method reads the shared
 * fields articleId, deviceid and the login values in Constant, so initView must fill them before
 * the first call, and onNewIntent refills them before it fetches again. Leaving through a back
 * button or the back key sets result 2000 once a collect request has had a reply. For push
 * launches it also starts WelcomeActivity when FusionCode.mainStartedFlag is not set.
 */
package com.torrara.huaian.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.R;
import com.torrara.huaian.adapter.RemindSelectAdapter;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.controller.ShareManager;
import com.torrara.huaian.entity.jsonentity.NewDetailEntity;
import com.torrara.huaian.entity.jsonentity.NewDetailInfo;
import com.torrara.huaian.entity.jsonentity.NewDetailObj;
import com.torrara.huaian.entity.jsonentity.TableObj;
import com.torrara.huaian.ui.base.BaseActivity;
import com.torrara.huaian.ui.login.LoginActivity;
import com.torrara.huaian.util.Util;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.torrara.huaian.widget.MarqueeText;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 资讯详情
 * 
 */
public class NewDetailActivity extends BaseActivity {

	/**
	 * The five bottom-bar layouts, all routed by view id through layoutClickListener.
	 */
	private RelativeLayout fhBtn, gtBtn, fxBtn, scBtn, ztBtn;
	/**
	 * Becomes true once any collect request gets a server reply; setResultCode then returns result
	 * 2000.
	 */
	private boolean sendFavRequest = false;
	private Bundle bundle;
	private RelativeLayout loadLayout, noneLayout;
	private TextView detailTitleMT, mTimeTV, zan;
	private MarqueeText ivTitleName;
	private ImageView ivTitleBtnLeft, ivTitleBtnRight, commentIV, zanimg;
	private ImageView collectTV;
	private RelativeLayout ivTitleBg;
	private LinearLayout moreLayout, moreTextLayout, layout;
	private TextView commentTV;
	private TextView textSizeTV;
	private ScrollView  scrollView;
	private View loading, refresh;
	private Button refreshBtn;
	private Button commendRetryBtn;
	private View arrowView;
	public Dialog dialog;
	/**
	 * Taken from the "hideflag" extra; when true the right title button is made invisible and gets
	 * no click handler.
	 */
	private boolean hideFavFlag = false;
	/**
	 * Collect state as the server's string, "1" collected and "0" not; set from the detail reply
	 * and from collect reply codes 2000 and 1003.
	 */
	private String iscollect = "0";
	private WebView mWebView = null;
	/**
	 * Extras from the launching intent, sent again with each detail request; columnId is also sent
	 * with collect requests.
	 */
	private String articleId = "", fun = "", style = "", columnId = "",
			 title;
	/**
	 * Size applied by onActivityResult for result code 101; the medium font choices set NORMAL
	 * here before they call it.
	 */
	private WebSettings.TextSize textSize = TextSize.NORMAL;
	private List<String> textSizeBgList = new ArrayList<String>();
	private int displayWidth;
	/**
	 * Share link from the last detail reply; it stays null until a detail request succeeds.
	 */
	private String shareURL = null;
	/**
	 * Local file path written by initImagePath and passed to the share dialog in showShare.
	 */
	private String iconPath = null;
	private String imgUrl = null;
	private String newsDes = null;
	/**
	 * True for push launches; the exit paths then start WelcomeActivity unless
	 * FusionCode.mainStartedFlag is set.
	 */
	private boolean pushFlag = false;
	/**
	 * Built once in initView by getUniqueDeviceId and sent with detail and like requests.
	 */
	private String deviceid;
	private int isZan = 0; // 0未点赞，1点赞

	/** 字体项菜单 **/
	private View fontView;
	/**
	 * Dismissed after collect reply codes 2000 and 1003 when it is non-null.
	 */
	private PopupWindow arrowPopupWindow;
	/**
	 * Buttons in the inline font panel; setFontbg highlights exactly one of them.
	 */
	private Button xSmallButton, smallButton, zhongButton, bigButton,
			largeButton;// 超小，小，中，大，超大

	/**
	 * The layout must be set before initView, because initView looks up every view by id.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_detailsl);
		initView();
	}

	@SuppressLint("JavascriptInterface")
	public void initView() {
		super.initView();
		// Computed before the fetch so that every request carries it.
		deviceid = this.getUniqueDeviceId();
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		bundle = getIntent().getExtras();
		articleId = bundle.getString("id");
		fun = bundle.getString("fun");
		style = bundle.getString("style");
		columnId = bundle.getString("columnid");
		title = bundle.getString("title");
		// Defaults to false when the extra is absent.
		hideFavFlag = bundle.containsKey("hideflag") ? bundle.getBoolean(
				"hideflag", false) : false;
		imgUrl = bundle.getString("imgUrl");
		newsDes = bundle.getString("newsDes");
		pushFlag = bundle.getBoolean("pushFlag", false);
		// 字体布局
		intiFontView();
		layout = (LinearLayout) findViewById(R.id.layout_zan);
		zan = (TextView) findViewById(R.id.zan);
		zanimg = (ImageView) findViewById(R.id.zan_img);
		zanimg.setOnClickListener(clickListener);
		// header布局

		detailTitleMT = (TextView) findViewById(R.id.detail_title_martext);
		mTimeTV = (TextView) findViewById(R.id.detail_time_tv);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setOnClickListener(clickListener);
		scrollView = (ScrollView) this.findViewById(R.id.scrollview);
		// Any touch on the scroll area hides the font panel; returning false lets the ScrollView
		// still handle the scroll itself.
		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (fontView.isShown()) {
					fontView.setVisibility(View.GONE);

				}
				return false;
			}
		});
		ivTitleName = (MarqueeText) findViewById(R.id.ivTitleName);

		// A push launch may carry no title, and then a fixed string resource is shown instead.
		if (TextUtils.isEmpty(title)) {
			ivTitleName.setText(getString(R.string.tuisong_title));
		} else {
			ivTitleName.setText(title);
		}

		ivTitleBtnLeft = (ImageView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRight = (ImageView) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnLeft.setOnClickListener(clickListener);
		ivTitleBtnRight.setVisibility(View.GONE);
		// The button was just set to GONE. With hideflag it becomes INVISIBLE and keeps its space;
		// otherwise it only gets a listener and its visibility is left as set.
		if (hideFavFlag) {
			ivTitleBtnRight.setVisibility(View.INVISIBLE);
		} else {
			ivTitleBtnRight.setOnClickListener(clickListener);
		}

		ivTitleBg = (RelativeLayout) findViewById(R.id.ivTitleBg);
		moreLayout = (LinearLayout) findViewById(R.id.details_moreCommend_layout);
		moreTextLayout = (LinearLayout) findViewById(R.id.details_morecommend_tv_layout);
		commentTV = (TextView) findViewById(R.id.new_commetncount_tv);
		commentTV.setOnClickListener(clickListener);
		commentTV.setVisibility(View.VISIBLE);
		// JavaScript must be on for page scripts to call VideoBridge through the "android" object.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);// 使webview背景为透明
		mWebView.getSettings().setSupportZoom(false);
		// The page starts at LARGER, even though the textSize field starts at NORMAL.
		mWebView.getSettings().setTextSize(TextSize.LARGER);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.canGoBack();
		// Makes goMarket callable from page scripts as window.android.goMarket(path).
		mWebView.addJavascriptInterface(new VideoBridge(), "android");
		mWebView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Only web links open outside; other schemes stay in this view.
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					// If no activity can take the link, the exception is logged and the URL falls
					// through to loadUrl in this view.
					try {
						view.getContext().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri
										.parse(url)));
						return true;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				view.loadUrl(url);
				return true;
			}

		});

		// loading and refresh are swapped as a pair: retry shows loading and hides refresh, and
		// every failed detail path does the opposite.
		loading = findViewById(R.id.loading);

		refresh = findViewById(R.id.refreshBtn);
		refreshBtn = (Button) findViewById(R.id.refresh);
		refreshBtn.setOnClickListener(refreshOnClickListener);

		// The size names from the array resource are copied one by one into textSizeBgList.
		String typefaceSizeArray[] = getResources().getStringArray(
				R.array.Typeface_Size_Array);
		for (String temp : typefaceSizeArray) {
			textSizeBgList.add(temp);
		}
		fhBtn = (RelativeLayout) findViewById(R.id.fhBtn);
		gtBtn = (RelativeLayout) findViewById(R.id.gtBtn);
		fxBtn = (RelativeLayout) findViewById(R.id.fxBtn);
		scBtn = (RelativeLayout) findViewById(R.id.scBtn);
		ztBtn = (RelativeLayout) findViewById(R.id.ztBtn);
		fhBtn.setOnClickListener(layoutClickListener);
		gtBtn.setOnClickListener(layoutClickListener);
		fxBtn.setOnClickListener(layoutClickListener);
		scBtn.setOnClickListener(layoutClickListener);
		ztBtn.setOnClickListener(layoutClickListener);
		// First fetch; a successful reply reveals scrollView and hides both status views.
		getHttppData();
	}

	// 取设备标识，无IMEI时由SIM序列号和ANDROID_ID生成
	private String getUniqueDeviceId() {
		final TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// Falls back when the id is empty or equals the fixed string tested here.
		if (TextUtils.isEmpty(deviceId) || deviceId.trim().equals("000000000000000")) {
			final String tmDevice, tmSerial, androidId;
			// Prefixing "" turns a null result into the text "null", so the hashCode calls below
			// never meet null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = ""
					+ android.provider.Settings.Secure.getString(
							getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
			// Example: an ANDROID_ID hash of 5 gives most significant bits 5; a device hash of 1
			// and a serial hash of 2 give least significant bits (1 << 32) | 2 = 4294967298.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			deviceId = deviceUuid.toString();
		}
		return deviceId;
	}

	private View.OnClickListener layoutClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int what = v.getId();
			switch (what) {

			case R.id.fhBtn:
				// The exit path shared with ivTitleBtnLeft and the back key: set the result, start
				// the welcome screen for push launches, then finish.
				setResultCode();
				if (pushFlag && !FusionCode.mainStartedFlag) {
					Intent intent = new Intent(NewDetailActivity.this,
							WelcomeActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.gtBtn:

				// Every bar action except ztBtn closes the font panel first; ztBtn toggles it
				// instead.
				if (fontView.isShown()) {
					fontView.setVisibility(View.GONE);

				}
				showGTDialog();

				break;
			case R.id.fxBtn:
				if (fontView.isShown()) {
					fontView.setVisibility(View.GONE);

				}
				// Shares the displayed title, the description extra, shareURL and the image extra
				// through ShareManager, passing 0 as the last argument.
				ShareManager.getInstance().showShare(NewDetailActivity.this,
						detailTitleMT.getText().toString(), newsDes, shareURL,
						imgUrl, 0);
				break;
			case R.id.scBtn:
				if (fontView.isShown()) {
					fontView.setVisibility(View.GONE);

				}
				// Only the user name is checked here. Without one, LoginActivity opens with
				// request code 100, which onActivityResult handles. With one, a progress dialog
				// shows and the collect request goes out, and its callbacks dismiss the dialog.
				if (TextUtils.isEmpty(Constant.USERNAME)) {
					Intent intent = new Intent(NewDetailActivity.this,
							LoginActivity.class);// 登录界面
					startActivityForResult(intent, 100);
				} else {
					showDialog();
					getCollectHttppData();

				}
				break;
			case R.id.ztBtn:
				if (fontView.isShown()) {
					fontView.setVisibility(View.GONE);
				} else {
					fontView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	/** 刷新按钮监听器 **/
	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
		// Retry after a failed detail load: status views go back to loading before the same
		// request is sent again.
		public void onClick(View v) {
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			getHttppData();
		}
	};

	/** 按钮的点击事件监听器 **/
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int what = v.getId();
			switch (what) {

			case R.id.scrollview:

				if (fontView.isShown()) {
					fontView.setVisibility(View.GONE);

				}

				break;
			case R.id.ivTitleBtnLeft:
				// The same exit path as fhBtn and the back key.
				setResultCode();
				if (pushFlag && !FusionCode.mainStartedFlag) {
					Intent intent = new Intent(NewDetailActivity.this,
							WelcomeActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.webView:

				if (fontView.isShown()) {
					fontView.setVisibility(View.GONE);

				}
				break;
			case R.id.new_commetncount_tv: {

				// Both the user name and the password must be set; otherwise login opens without
				// waiting for a result.
				if (TextUtils.isEmpty(Constant.USERNAME)
						|| TextUtils.isEmpty(Constant.PASSWORS)) {
					openActivity(LoginActivity.class);
				} else {
					Bundle bundle = new Bundle();
					// Tells ReviewListActivity which article's comments to list.
					bundle.putString("flage", "1");
					bundle.putString("conId", articleId);
					openActivity(ReviewListActivity.class, bundle);
				}
			}
				break;

			case R.id.zan_img:
				// Flips the local flag to the state being requested and sends it; the server reply
				// then overwrites isZan with the state it stored.
				if (isZan == 1) {
					isZan = 0;
					getZantHttppData();
				} else {
					isZan = 1;
					getZantHttppData();
				}
				break;
			default:
				break;
			}
		}

	};

	/** 点赞 **/
	public void getZantHttppData() {
		JSONObject params = new JSONObject();
		try {

			params.put("contentId", articleId);
			params.put("deviceId", deviceid);
			params.put("isClick", isZan);

		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().getHttpUtils()
				.send(HttpRequest.HttpMethod.POST,
						Constant.ZAN_URL + Utility.jsonToStr(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(
											responseInfo.result);
									int code = jsonObject.getInt("code");
									if (2000 == code) {
										// obj is read as a string and parsed again as its own JSON
										// object.
										JSONObject json = new JSONObject(
												jsonObject.getString("obj"));  
										isZan = json.getInt("isZan");
										String zancount = json
												.getString("zanCount");
										if (isZan ==1) {
											zanimg.setImageDrawable(getResources().getDrawable(R.drawable.z_1));								
										}else {
											zanimg.setImageDrawable(getResources().getDrawable(R.drawable.z));		
										}
										setTextColour(zancount);
									} else {
										showToast(NewDetailActivity.this,
												"请求参数出错,请联系厂商");
									}
								} catch (Exception e) {
									showToast(NewDetailActivity.this, "解析数据异常");
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// The tap did not reach the server, so the flag goes back.
								isZan = 1 - isZan;
								showToast(NewDetailActivity.this, "网络异常");
								dissDialog();
							}
						}, null);
	}
	/**
	 * Builds HTML with the count in red followed by a fixed suffix in black; Html.fromHtml turns
	 * the font tags into colored spans. Example: "12" shows a red 12 and then the suffix.
	 */
	public void setTextColour(String str){
		String str2 = "人赞过";
		String news1 = "<font color='#FF0000'>" + str + "</font>";
		String news2 = "<font color='#000000'>" + str2 + "</font>";
		zan.setText(Html.fromHtml(news1 + news2));	
	}

	/**
	 * 获取详情网络访问
	 */
	public void getHttppData() {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("fun", fun);
			params.put("style", style);
			params.put("articleId", articleId);
			params.put("deviceId", deviceid);
			params.put("ip", Utility.getIp(this));
			if (!TextUtils.isEmpty(Constant.USERNAME)) {
				params.put("loginname", Constant.USERNAME);
				params.put("pwd", Constant.PASSWORS);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		// articleId is passed as the last argument of send.
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.GETDETAILS_URL,
				Utility.signBody(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Object object = JsonController.getInstance()
								.getNewDetailInfo(NewDetailActivity.this,
										responseInfo.result);
						if (object instanceof String) {
							showShortToast(object.toString());
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
						} else {
							try {
								if (object != null) {
									NewDetailEntity newDetailEntity = (NewDetailEntity) object;
									NewDetailObj obj = newDetailEntity
											.getObj();
									// A non-numeric isZan throws here, and the outer catch then
									// shows the refresh button.
									isZan = Integer.parseInt(obj
											.getIsZan());
									// Only the liked icon is set here; an unliked reply leaves
									// whatever icon is already showing.
									if (isZan == 1) {
										zanimg.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.z_1));
									}
									setTextColour(obj.getZanCount());
									shareURL = obj.getShareUrl();
									String content = obj.getContent();
									// The lookbehind and lookahead select only the value between
									// "width:" and the next ;" pair. Example: style="width:640px;"
									// yields 640px, which becomes 100%;height:auto, so the style
									// reads width:100%;height:auto;".
									Pattern pat = Pattern
											.compile("(?<=width:).*?(?=;\")");
									// 全局搜索width:.*;\"并替换之
									Matcher mat = pat.matcher(content);
									// The matcher scans the text as it was before the loop, and
									// replace rewrites every occurrence of each found value in the
									// working copy. A repeated width is therefore already replaced
									// when the matcher finds it again.
									while (mat.find()) {
										content = content.replace(
												mat.group(), "100%;height:auto");
									}

									// 去掉指向视频、flash文件的链接
									Pattern pat1 = Pattern
											.compile("href=\"([^\"]+.(swf|fla|mp4|flv|avi|wma|rmvb|rm|flash|mid|3GP))\"");
									Matcher mat1 = pat1.matcher(content);
									String videoPath = "";
									while (mat1.find()) {
										videoPath = mat1.group();
										content = content
												.replace(videoPath, "");
									}

									detailTitleMT.setText(obj.getTitle());
									// Each "-" in the time string becomes "/".
									mTimeTV.setText(obj.getCtime().replaceAll("-", "/"));
									// Wraps the cleaned body in a full HTML document. With a null
									// base URL, loadDataWithBaseURL loads the string as text/html
									// in UTF-8.
									content = "<html><head><title>ffff</title><meta http-equiv='Content-Type' content='text/html; charset=gb2312'></head><body>"+ content;
									content+="</body></html>";
									mWebView.loadDataWithBaseURL(null,
											content, "text/html", "utf-8",
											null);
									commentTV.setText(obj.getCmtCount()
											+ "评论");
									// Collect state is read only when a real user name is set,
									// which also rules out the literal text "null".
									if (!TextUtils.isEmpty(Constant.USERNAME) && !Constant.USERNAME.equals("null")) {
										iscollect = obj.getIscollect();
										Util.LOG("=======================是否收藏",
												iscollect);
										if ("1".equals(iscollect)
												&& collectTV != null) {
											collectTV
													.setImageResource(R.drawable.details_inpop_collect_xml);
										} else if ("0".equals(iscollect)
												&& collectTV != null) {
											collectTV
													.setImageResource(R.drawable.details_inpop_no_collect_xml);
										}
									}
									List<NewDetailInfo> pcollectList = obj
											.getPcollectList();
									// Rebuilds the related list; the old rows are removed first so
									// that a refetch does not duplicate them.
									if ((pcollectList != null && !pcollectList
											.isEmpty())) {
										moreLayout
												.setVisibility(View.VISIBLE);
										moreTextLayout.removeAllViews();
										for (int i = 0; i < pcollectList
												.size(); i++) {

											// Declared final so the row's click handler can read
											// it.
											final NewDetailInfo info = pcollectList
													.get(i);
											TextView textView = new TextView(
													NewDetailActivity.this);
											textView.setText(info
													.getTitle());
											textView.setTextColor(getResources()
													.getColor(R.color.gray));
											textView.setPadding(0, 5, 0, 5);
											textView.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(
														View v) {
													try {
														Bundle tttjBundle = new Bundle();
														tttjBundle
																.putString(
																		"id",
																		info.getId());

														// The column id defaults to 0 when it is empty; a
														// non-numeric value throws and is caught below, so
														// that row then does nothing.
														int columnid = 0;
														if (!TextUtils
																.isEmpty(info
																		.getColumnid())) {
															columnid = Integer
																	.parseInt(info
																			.getColumnid());
														}
														tttjBundle
																.putString(
																		"columnid",
																		columnid
																				+ "");
														// Finds fun and style by matching the column id
														// against the Constant.tableEntity entries; with no
														// match the bundle carries neither.
														List<TableObj> obj = Constant.tableEntity
																.getObj();
														for (int i = 0; i < obj
																.size(); i++) {
															if (columnid == Integer
																	.parseInt(obj
																			.get(i)
																			.getId())) {
																tttjBundle
																		.putString(
																				"fun",
																				obj.get(
																						i)
																						.getFun());
																tttjBundle
																		.putString(
																				"style",
																				obj.get(
																						i)
																						.getStyle());
															}
														}
														tttjBundle
																.putString(
																		"title",
																		"更多推荐");
														// Opens another instance of this activity for the
														// related article, titled with a fixed string.
														openActivity(
																NewDetailActivity.class,
																tttjBundle);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
											moreTextLayout
													.addView(textView);
										}

									}
									scrollView.setVisibility(View.VISIBLE);
									loading.setVisibility(View.GONE);
									refresh.setVisibility(View.GONE);
									// This return skips the refresh fallback below, which
									// therefore runs only when object is null.
									return;
								}
								loading.setVisibility(View.GONE);
								refresh.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								loading.setVisibility(View.GONE);
								refresh.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failure: a warning toast, then the refresh button replaces the
						// loading view.
						showLongToast(getResources().getString(
								R.string.network_warn));
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
					}
				}, articleId);
	}

	/** 收藏网络访问 **/
	public void getCollectHttppData() {
		JSONObject params = new JSONObject();
		try {
			params.put("loginname", Constant.USERNAME);
			params.put("pwd", Constant.PASSWORS);
			params.put("cityNo", FusionCode.CITYNO);
			params.put("columnId", columnId); // 栏目id
			params.put("conId", articleId);
			params.put("ip", Utility.getIp(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.COLLECT_URL,
				Utility.signBody(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Set for any HTTP reply, whatever its code, so leaving the screen then
						// reports result 2000.
						sendFavRequest = true;
						dissDialog();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							int code = jsonObject.getInt("code");

							Util.LOG("=================收藏返回code", jsonObject.getInt("code"));
							if (2000 == code) {
								showToast();
								iscollect = "1";
								if (arrowPopupWindow != null) {
									arrowPopupWindow.dismiss();
								}
							} else if (1003 == code) {
								showToast(NewDetailActivity.this, "取消收藏");
								iscollect = "0";
								if (arrowPopupWindow != null) {
									arrowPopupWindow.dismiss();
								}
							} else if (1004 == code) {
								showToast(NewDetailActivity.this, "用户名密码错误");
							} else {
								showToast(NewDetailActivity.this,
										"请求参数出错,请联系厂商");
							}
						} catch (Exception e) {
							showToast(NewDetailActivity.this, "解析数据异常");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast(NewDetailActivity.this, "网络异常");
						dissDialog();
					}
				}, articleId);
	}
	/** 评论网络访问 **/
	public void getCommentHttppData() {
		JSONObject params = new JSONObject();
		try {
			params.put("ip", Utility.getIp(this));
			params.put("cityId", FusionCode.CITYNO);
			params.put("conId", articleId);
			params.put("summary", commentET.getText().toString());
			if (!TextUtils.isEmpty(Constant.USERNAME)) {
				params.put("loginname", Constant.USERNAME);
				params.put("pwd", Constant.PASSWORS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.COMMENT_URL,
				Utility.signBody(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Both the progress dialog and the comment dialog close on any HTTP reply,
						// before the code is checked.
						dissDialog();
						gtDialog.dismiss();
						JSONObject jsonObject;
						try {
							if (responseInfo.result == null) {
								showToast(NewDetailActivity.this, "网络访问异常");
								return;
							}
							jsonObject = new JSONObject(responseInfo.result);
							int code = jsonObject.getInt("code");
							// Code 1003 here means the comment was accepted for moderation, and
							// the input is then cleared.
							if (1003 == code) {
								showToast(NewDetailActivity.this, "评论成功，请等待管理员审核");
								commentET.setText("");
							} else if (1004 == code) {
								showToast(NewDetailActivity.this, "请登录");
							} else {
								showToast(NewDetailActivity.this,
										"请求参数出错,请联系厂商");
							}
						} catch (Exception e) {
							showToast(NewDetailActivity.this, "解析数据异常");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast(NewDetailActivity.this, "网络异常");
						dissDialog();
					}
				}, articleId);
	}

	// 设置返回值
	private void setResultCode() {
		// Result 2000 is set only after a collect reply; otherwise no result is set.
		if (sendFavRequest) {
			setResult(2000);
		}
	}

	/** 提醒选择弹出对话框 **/
	public void ShowRemindDialog(String textStr, List<String> list) {

		try {
			View v = LayoutInflater.from(this).inflate(
					R.layout.dialog_area_list_layout, null);
			((TextView) v.findViewById(R.id.dialog_title)).setText(textStr);
			((ListView) v.findViewById(R.id.listView1))
					.setAdapter(new RemindSelectAdapter(this, list));
			((ListView) v.findViewById(R.id.listView1))
					.setOnItemClickListener(itemClickListener);
			dialog = new Dialog(this, R.style.dialogNeed);
			dialog.setContentView(v);
			dialog.show();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/** 字体弹出框选择监听器 **/
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// Position 0 is the largest size and 4 the smallest. Position 2 restores NORMAL through
		// onActivityResult, which also fetches the detail again.
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (arg2) {
			case 0:
				mWebView.getSettings().setTextSize(TextSize.LARGEST);
				System.out.println(mWebView.getHeight());
				break;
			case 1:
				mWebView.getSettings().setTextSize(TextSize.LARGER);
				System.out.println(mWebView.getHeight());
				break;
			case 2:
				textSize = TextSize.NORMAL;
				onActivityResult(100, 101, null);
				System.out.println(mWebView.getHeight());
				break;
			case 3:
				mWebView.getSettings().setTextSize(TextSize.SMALLER);
				System.out.println(mWebView.getHeight());
				break;

			case 4:
				mWebView.getSettings().setTextSize(TextSize.SMALLEST);
				break;
			default:
				break;
			}
			// Relies on the dialog field set by ShowRemindDialog.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	/** 返回参数设置 **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == 100 && 100 == requestCode) {
				getHttppData();
			} else if (resultCode == 101 && 100 == requestCode) {

				mWebView.getSettings().setTextSize(textSize);
				getHttppData();
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 监听back键 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key press uses the same exit path as the back buttons and consumes the event;
		// other keys go to the base class.
		boolean result;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			setResultCode();
			if (pushFlag && !FusionCode.mainStartedFlag) {
				Intent intent = new Intent(NewDetailActivity.this,
						WelcomeActivity.class);
				startActivity(intent);
			}
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 评论弹出框
	 * */
	public Dialog gtDialog;

	private EditText commentET;

	/**
	 * Inflates a new comment dialog each time and rebinds commentET to that dialog's input.
	 */
	public void showGTDialog() {

		try {
			View v = LayoutInflater.from(this).inflate(R.layout.pop_gt, null);
			gtDialog = new Dialog(this, R.style.dialogNeed);
			gtDialog.setContentView(v);
			gtDialog.show();
			Button submitButton = (Button) v.findViewById(R.id.submit_one);
			Button closeButton = (Button) v.findViewById(R.id.close_one);
			commentET = (EditText) v.findViewById(R.id.commentET);

			submitButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The login check comes before the empty-text check; without a user name,
					// login opens with request code 100.
					if (TextUtils.isEmpty(Constant.USERNAME)) {
						Intent intent = new Intent(NewDetailActivity.this,
								LoginActivity.class);// 登录界面
						startActivityForResult(intent, 100);
					} else {
						if (TextUtils
								.isEmpty(commentET.getText().toString())) {
							showShortToast("请输入评论内容");
						} else {
							showDialog();
							getCommentHttppData();

						}
					}
				}
			});
			closeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gtDialog.dismiss();
				}
			});

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 弹出字体菜单布局
	 */
	private void intiFontView() {

		// Binds the inline panel buttons, all handled by fontClickListener.
		fontView = findViewById(R.id.fontView);
		xSmallButton = (Button) findViewById(R.id.xSmall);
		smallButton = (Button) findViewById(R.id.smallFont);
		zhongButton = (Button) findViewById(R.id.zhongFont);
		bigButton = (Button) findViewById(R.id.bigFont);
		largeButton = (Button) findViewById(R.id.largeFont);
		xSmallButton.setOnClickListener(fontClickListener);
		smallButton.setOnClickListener(fontClickListener);
		zhongButton.setOnClickListener(fontClickListener);
		bigButton.setOnClickListener(fontClickListener);
		largeButton.setOnClickListener(fontClickListener);
	}

	private OnClickListener fontClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int what = v.getId();
			switch (what) {

			case R.id.xSmall:
				mWebView.getSettings().setTextSize(TextSize.SMALLEST);
				setFontbg(what);
				break;
			case R.id.smallFont:
				mWebView.getSettings().setTextSize(TextSize.SMALLER);
				setFontbg(what);
				break;
			case R.id.zhongFont:
				textSize = TextSize.NORMAL;
				onActivityResult(100, 101, null);
				setFontbg(what);
				break;
			case R.id.bigFont:
				mWebView.getSettings().setTextSize(TextSize.LARGER);
				setFontbg(what);
				break;
			case R.id.largeFont:
				mWebView.getSettings().setTextSize(TextSize.LARGEST);
				setFontbg(what);
				break;
			}
		}
	};

	/**
	 * The chosen button gets font_djxg2x and white text, and the other four get font_kuang_12x and
	 * black text. An unknown id changes nothing.
	 */
	private void setFontbg(int id) {
		switch (id) {

		case R.id.xSmall:
			xSmallButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_djxg2x));
			smallButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			zhongButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			bigButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			largeButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			xSmallButton.setTextColor(getResources().getColor(R.color.white));
			smallButton.setTextColor(getResources().getColor(R.color.black));
			zhongButton.setTextColor(getResources().getColor(R.color.black));
			bigButton.setTextColor(getResources().getColor(R.color.black));
			largeButton.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.smallFont:
			xSmallButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			smallButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_djxg2x));
			zhongButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			bigButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			largeButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			xSmallButton.setTextColor(getResources().getColor(R.color.black));
			smallButton.setTextColor(getResources().getColor(R.color.white));
			zhongButton.setTextColor(getResources().getColor(R.color.black));
			bigButton.setTextColor(getResources().getColor(R.color.black));
			largeButton.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.zhongFont:
			xSmallButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			smallButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			zhongButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_djxg2x));
			bigButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			largeButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			xSmallButton.setTextColor(getResources().getColor(R.color.black));
			smallButton.setTextColor(getResources().getColor(R.color.black));
			zhongButton.setTextColor(getResources().getColor(R.color.white));
			bigButton.setTextColor(getResources().getColor(R.color.black));
			largeButton.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.bigFont:
			xSmallButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			smallButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			zhongButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			bigButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_djxg2x));
			largeButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			xSmallButton.setTextColor(getResources().getColor(R.color.black));
			smallButton.setTextColor(getResources().getColor(R.color.black));
			zhongButton.setTextColor(getResources().getColor(R.color.black));
			bigButton.setTextColor(getResources().getColor(R.color.white));
			largeButton.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.largeFont:
			xSmallButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			smallButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			zhongButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			bigButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_kuang_12x));
			largeButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.font_djxg2x));
			xSmallButton.setTextColor(getResources().getColor(R.color.black));
			smallButton.setTextColor(getResources().getColor(R.color.black));
			zhongButton.setTextColor(getResources().getColor(R.color.black));
			bigButton.setTextColor(getResources().getColor(R.color.black));
			largeButton.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}

	/**
	 * Custom centered long toast, shown after a 2000 collect reply. The resource string is split
	 * after its first 功: the head goes into an h2 heading and the rest follows as plain text.
	 * Without that character, indexOf gives -1, s1 is empty and the whole string is plain.
	 */
	private void showToast() {
		View layout = getLayoutInflater().inflate(R.layout.toast_view, null);
		Toast toast = new Toast(this);
		TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
		String str = getString(R.string.toast_collection);
		String s1 = str.substring(0, str.indexOf("功") + 1);
		String s2 = str.substring(str.indexOf("功") + 1);
		String news1 = "<h2>" + s1 + "</h2>";
		toastText.setText(Html.fromHtml(news1 + s2));
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	// -----------------分享
	private void initImagePath(Context context) {
		// Writes the app icon as a PNG into the disk cache once and reuses the file if it already
		// exists; failures are only logged.
		try {
			iconPath = Utility.getDiskCacheDir(context) + "/icon_96.png";
			File file = new File(iconPath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_96);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception t) {
			t.printStackTrace();
		}
	}

	/**
	 * Opens the OnekeyShare dialog with the title, text, link and local icon. initImagePath runs
	 * first so the image path is set.
	 */
	private void showShare() {
		initImagePath(this);
		String shareMsg = detailTitleMT.getText().toString();
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// 标题
		oks.setTitle(shareMsg);
		// 标题的网络链接
		oks.setTitleUrl(shareURL);
		// 分享文本
		oks.setText(shareMsg);
		// 图片的本地路径
		oks.setImagePath(iconPath);
		oks.setUrl(shareURL);
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl(shareURL);
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		bundle = intent.getExtras();
		pushFlag = bundle.getBoolean("pushFlag", false);
		articleId = bundle.getString("id");
		fun = bundle.getString("fun");
		style = bundle.getString("style");
		columnId = bundle.getString("columnid");
		title = bundle.getString("title");
		getHttppData();
	}

	/**
	 * Exposed to the page as "android"; goMarket opens videoPath in an external video player.
	 */
	private class VideoBridge {
		public void goMarket(String videoPath) {
			// 调取系统播放器播放视频
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The MIME subtype comes from the file ending, ignoring case; other endings give
			// "video/" with an empty subtype. Example: clip.MP4 gives video/mp4.
			String strend = "";

			if (videoPath.toLowerCase().endsWith(".mp4")) {
				strend = "mp4";
			} else if (videoPath.toLowerCase().endsWith(".3gp")) {
				strend = "3gp";
			} else if (videoPath.toLowerCase().endsWith(".mov")) {
				strend = "mov";
			} else if (videoPath.toLowerCase().endsWith(".wmv")) {
				strend = "wmv";
			}
			intent.setDataAndType(Uri.parse(videoPath), "video/" + strend);
			startActivity(intent);
		}
	}

}
