package com.torrara.huaian.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.adapter.BasePagerAdapter;
import com.torrara.huaian.adapter.GalleryViewPager;
import com.torrara.huaian.adapter.UrlPagerAdapter;
import com.torrara.huaian.ui.base.BaseActivity;
import com.torrara.huaian.ui.touchview.BitmapManager;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture screen of PicPreviewPushActivity, fed from the extras filelistitem (comma list),
 * fileContent (captions joined by ###) and title instead of a request.
 */
public class PicPreviewActivity extends BaseActivity {
	private GalleryViewPager mViewPager;
	private View topRelativeLayout;
	private View contentRelativeLayout;
	private TextView pagenumTextView;
	private TextView contentTextView;
	private String[] contents = null;
	private boolean showFlag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_preview_push);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		BitmapManager.getInstance().initFilePath(Utility.getDiskCacheDir(MyApplication.context));
		Bundle bundle = getIntent().getExtras();
		findViewById(R.id.loading).setVisibility(View.GONE);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.pic_title_tv)).setText("图片聚焦");
		((TextView) findViewById(R.id.txt_pic_title)).setText(bundle.getString("title"));
		topRelativeLayout = findViewById(R.id.relative_top);
		contentRelativeLayout = findViewById(R.id.relative_msg);
		pagenumTextView = (TextView) findViewById(R.id.txt_pic_pagenum);
		contentTextView = (TextView) findViewById(R.id.txt_pic_content);
		// The caption panel is one fifth of the screen height, as on the push screen.
		ViewGroup.LayoutParams contentLayoutParams = contentRelativeLayout.getLayoutParams();
		contentLayoutParams.height = getResources().getDisplayMetrics().heightPixels / 5;
		contentRelativeLayout.setLayoutParams(contentLayoutParams);
		String fileContent = bundle.getString("fileContent");
		if (fileContent != null) {
			contents = fileContent.split("###");
			contentTextView.setText(contents[0]);
		}
		initPager(bundle.getString("filelistitem").split(","));
	}

	private void initPager(final String[] names) {
		List<String> datas = new ArrayList<String>();
		for (int i = 0; i < names.length; i++) {
			datas.add(Constant.BIG_URL + names[i]);
		}
		UrlPagerAdapter mAdapter = new UrlPagerAdapter(this, datas);
		mAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				pagenumTextView.setText((currentPosition + 1) + "/" + names.length);
				if (contents != null && currentPosition < contents.length) {
					contentTextView.setText(contents[currentPosition]);
				}
			}
		});
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setAnimHandler(topBottomHandler);
	}

	/** Each message from the pager toggles the title and caption bars. */
	@SuppressLint("HandlerLeak")
	private Handler topBottomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showFlag = !showFlag;
			slide(topRelativeLayout, showFlag ? R.anim.top_show : R.anim.top_hide);
			slide(contentRelativeLayout, showFlag ? R.anim.bottom_show : R.anim.bottom_hide);
		}
	};

	private void slide(final View view, int animId) {
		Animation animation = AnimationUtils.loadAnimation(this, animId);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				view.setVisibility(showFlag ? View.VISIBLE : View.GONE);
				mViewPager.setSingleState(false);
			}
		});
		view.startAnimation(animation);
	}
}
