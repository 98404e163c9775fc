/*
 * Shows an article's picture gallery for the "id" extra, fetched with one POST when the screen
 * opens. A successful reply yields FigureDetailEntity. Its comma-separated originalpic list
 * becomes one full-size image page each. Its fileContent, split on "###", becomes one caption per
 * page. Paging updates an "n/total" counter and the caption. Messages from the pager to
 * topBottomHandler toggle the top bar and caption panel with slide animations. Back, from the
 * button or the key, finishes the screen, first opening WelcomeActivity when it came from a push
 * and the main screen has not started.
 */
package com.torrara.huaian.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.adapter.BasePagerAdapter;
import com.torrara.huaian.adapter.GalleryViewPager;
import com.torrara.huaian.adapter.UrlPagerAdapter;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.entity.jsonentity.FigureDetailEntity;
import com.torrara.huaian.entity.jsonentity.FigureDetailObj;
import com.torrara.huaian.ui.base.BaseActivity;
import com.torrara.huaian.ui.touchview.BitmapManager;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.torrara.huaian.widget.MarqueeText;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrara.huaian.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PicPreviewPushActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView img_back;// 返回
	private View loading; // 加载视图
	private GalleryViewPager mViewPager;
	private RelativeLayout topRelativeLayout; // 上下浮动的效果
	private RelativeLayout contentRelativeLayout;
	private Animation downHideAnimation; // 隐藏动画
	private Animation upHideAnimation; // 顶部上移动画
	private Animation downShowAnimation;
	private Animation upShowAnimation;
	private TextView titleNameTv;
	private TextView pagenumTextView;
	private TextView contentTextView;
	private TextView titleTv;
	/**
	 * Per-page captions; index i matches pager position i, and the array stays null until a reply
	 * with content arrives.
	 */
	private String[] contents = null;
	/**
	 * True while the top bar and caption panel are shown; every message to topBottomHandler flips
	 * it.
	 */
	private boolean showFlag = true;
	private Bundle bundle;
	private String cityNo = null;
	private String articleId = ""; // 文章列表ID
	/**
	 * Read from the "pushFlag" extra; only when true can leaving this screen open WelcomeActivity.
	 */
	private boolean pushFlag = false; // 是否是推送消息
	/**
	 * Count of image URLs from the last reply, used as the denominator of the page counter.
	 */
	private int total;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_preview_push);
		initView();
	}

	@SuppressLint("CutPasteId")
	@Override
	public void initView() {
		super.initView();
		loading = findViewById(R.id.loading);
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		pagenumTextView = (TextView) findViewById(R.id.txt_pic_pagenum);
		contentTextView = (TextView) findViewById(R.id.txt_pic_content);
		titleNameTv = (TextView) findViewById(R.id.pic_title_tv);
		titleTv = (TextView) findViewById(R.id.pic_title_tv);
		img_back = (ImageView) findViewById(R.id.img_back);
		topRelativeLayout = (RelativeLayout) findViewById(R.id.relative_top);
		contentRelativeLayout = (RelativeLayout) findViewById(R.id.relative_msg);

		downHideAnimation = AnimationUtils.loadAnimation(this,
				R.anim.bottom_hide);
		upHideAnimation = AnimationUtils.loadAnimation(this, R.anim.top_hide);
		upShowAnimation = AnimationUtils.loadAnimation(this, R.anim.top_show);
		downShowAnimation = AnimationUtils
				.loadAnimation(this, R.anim.bottom_show);

		// Listeners and the request come after every view and animation is bound, because the
		// reply callbacks use them.
		initListener();
		initData();

	}

	private void initListener() {

		img_back.setOnClickListener(this);

	}

	protected void initData() {
		BitmapManager
				.getInstance()
				.initFilePath(
						Utility.getDiskCacheDir(MyApplication.context));
		// The starting intent must carry extras; "id" picks the article and a missing "pushFlag"
		// reads as false.
		bundle = this.getIntent().getExtras();
		pushFlag = bundle.getBoolean("pushFlag", false);
		articleId = bundle.getString("id");
		getHttppData(articleId);
	}

	private void getHttppData(String articleIdStr) {

		// The request body is JSON appended to the URL, with the city number fixed at FusionCode.CITYNO.
		JSONObject obj = new JSONObject();
		try {
			obj.put("cityNo", FusionCode.CITYNO);
			obj.put("articleId", articleIdStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.FIGUREDETAILS_URL
				+ Utility.jsonToStr(obj), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The parser gives back a String message, null, or a FigureDetailEntity, and every
				// branch below ends by hiding the loading view.
				Object object = JsonController.getInstance()
						.getFigureDetailInfo(PicPreviewPushActivity.this,
								responseInfo.result);
				LogUtil.e("FIGURE", "----》" + responseInfo.result);
				if (object instanceof String) {
					showShortToast(object.toString());
					loading.setVisibility(View.GONE);
				} else {
					// Any exception while reading the entity or building the pager is caught, so
					// the screen keeps whatever was set before it and only loses the spinner.
					try {
						if (object == null) {
							loading.setVisibility(View.GONE);
						} else {
							FigureDetailEntity infoLists = (FigureDetailEntity) object;
							FigureDetailObj entities = infoLists.getObj();

							String originalpic = entities.getOriginalpic();
							String title = entities.getTitle();
							String fileContent = entities.getFileContent();
							System.out.println(originalpic+"---originalpic---");
							System.out.println(fileContent+"---fileContent---");
							// The top title always shows this fixed label; the article's own title
							// goes to the marquee in initContent.
							titleTv.setText("图片聚焦");
							initPager(originalpic);
							initContent(fileContent,title);
							loading.setVisibility(View.GONE);

						}
					} catch (Exception e) {
						loading.setVisibility(View.GONE);
					}

				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure shows a long toast and leaves the pager empty.
				showLongToast(getResources().getString(R.string.network_warn));
				loading.setVisibility(View.GONE);
				
			}
		}, articleId);
	}

	protected void initPager(String picUrls) {
		String[] urls;
		// Example: "a.jpg,b.jpg" becomes two pages, BIG_URL+"a.jpg" and BIG_URL+"b.jpg", while a
		// value without a comma becomes one page.
		if(picUrls.indexOf(",")!=-1){
			 urls=picUrls.split(",");
		}else{
			 urls=new String[]{picUrls};
		}
		List<String> datas = new ArrayList<String>();
		for (int i = 0; i < urls.length; i++) {
			datas.add(Constant.BIG_URL+urls[i]);
		}
		total=urls.length;
		UrlPagerAdapter mAdapter = new UrlPagerAdapter(this, datas);
		mAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				// Positions are zero-based, so position 0 of 3 shows "1/3"; a position past the
				// last caption keeps the previous text.
				pagenumTextView.setText((currentPosition+1)+ "/"
						+ total);
				if (contents != null && currentPosition < contents.length) {
					contentTextView.setText(contents[currentPosition]);
				}

			}
		});

		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// Keeps up to three pages on each side of the current one alive off-screen.
		mViewPager.setOffscreenPageLimit(3);

		mViewPager.setAdapter(mAdapter);
		// The pager signals taps through this handler, which alternates hide() and show().
		mViewPager.setAnimHandler(topBottomHandler);
	}

	private void hide() {
		// The caption panel slides down and the top bar slides up; their visibility only changes
		// when each animation ends.
		contentRelativeLayout.startAnimation(downHideAnimation);
		topRelativeLayout.startAnimation(upHideAnimation);
		setAnimEnd(downHideAnimation, contentRelativeLayout, false);
		setAnimEnd(upHideAnimation, topRelativeLayout, false);
	}

	private void show() {
		contentRelativeLayout.startAnimation(downShowAnimation);
		topRelativeLayout.startAnimation(upShowAnimation);
		setAnimEnd(downShowAnimation, contentRelativeLayout, true);
		setAnimEnd(upShowAnimation, topRelativeLayout, true);
	}

	/**
	 * Each call replaces the animation's listener, so a shared Animation carries only the latest
	 * target and flag. When it ends, the view is set to VISIBLE or GONE and the pager's single
	 * state is cleared.
	 */
	private void setAnimEnd(Animation animation, final View view,
			final boolean isShowFlag) {
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				view.setVisibility(isShowFlag ? View.VISIBLE : View.GONE);
				mViewPager.setSingleState(false);

			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler topBottomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Alternates on each message: the first hides the overlays, the second shows them
			// again.
			if (showFlag) {
				hide();
				showFlag = false;
			} else {
				show();
				showFlag = true;
			}
		}

	};

	/**
	 * 设置内容及布局
	 */
	protected void initContent(String contentStr,String title) {

		topRelativeLayout = (RelativeLayout) findViewById(R.id.relative_top);
		contentRelativeLayout = (RelativeLayout) findViewById(R.id.relative_msg);
		ViewGroup.LayoutParams contentLayoutParams = contentRelativeLayout
				.getLayoutParams();
		// The caption panel takes a fifth of the screen height, e.g. 1920 px tall gives 384 px, at
		// full width.
		float newsContentHeight = (float) (PicPreviewPushActivity.this
				.getResources().getDisplayMetrics().heightPixels / 5.0);
		contentLayoutParams.height = (int) newsContentHeight;
		contentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		contentRelativeLayout.setLayoutParams(contentLayoutParams);
		MarqueeText titleTextView = (MarqueeText) findViewById(R.id.txt_pic_title);
		pagenumTextView = (TextView) findViewById(R.id.txt_pic_pagenum);
		contentTextView = (TextView) findViewById(R.id.txt_pic_content);
		titleNameTv = (TextView) findViewById(R.id.pic_title_tv);

		titleTextView.setText(title);
		if (contentStr != null) {
			// Example: "A###B" gives captions "A" and "B", and the first is shown at once; a null
			// content leaves contents null and captions unchanged.
			contents = contentStr.split("###");
			contentTextView.setText(contents[0]);
		}
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the back key on its down action is taken here and routed to onBackClick; every other
	 * key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				onBackClick();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onBackClick() {
		// Opened from a push while FusionCode.mainStartedFlag is false, WelcomeActivity starts
		// before this screen finishes; otherwise it just finishes.
		if (pushFlag && !FusionCode.mainStartedFlag) {
			Intent i = new Intent(this, WelcomeActivity.class);
			startActivity(i);
		}
		finish();
	}

}
