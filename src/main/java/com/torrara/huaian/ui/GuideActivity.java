/*
 * Saves the running version name, then shows the guide_pages strings as white, centred TextView
 * pages in a ViewPager with a row of dots. A GuideAutoShowPager turns the pages on a timer by
 * sending the target index to pageHandler. Every page change, by hand or by timer, moves the dot
 * and tells the auto pager the current position so the two stay in step. The enter button opens
 * MainActivity, and onDestroy stops the timed turning.
 */
package com.torrara.huaian.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.huaian.controller.AutoShowPager;
import com.torrara.huaian.controller.InitBandertView;
import com.torrara.huaian.ui.base.BaseActivity;
import com.torrara.huaian.util.PreferenceUtil;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;

/** First start after an install or an update: guide pages with dots, then MainActivity. */
public class GuideActivity extends BaseActivity {
	private ViewPager guidePager;
	private ImageView[] dotViews;
	/**
	 * Builds the dots once and then marks the current one; the array it returns is reused on every
	 * page change.
	 */
	private InitBandertView initBandertView = new InitBandertView();
	private GuideAutoShowPager autoShowPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}

	@Override
	public void initView() {
		// WelcomeActivity goes on past the guide once this matches the running version.
		PreferenceUtil.saveValue(this, Constant.NODE, "VersionName", Utility.getVersionName(this));
		final String[] pages = getResources().getStringArray(R.array.guide_pages);
		guidePager = (ViewPager) findViewById(R.id.guidePager);
		guidePager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The pages are the views themselves, so instantiateItem returns the very view it
				// added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(GuideActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(22);
				page.setTextColor(Color.WHITE);
				page.setText(pages[position]);
				// The adapter must add the page to the container here, because the pager does not
				// add it.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pairs with the add in instantiateItem, so a page scrolled far away is dropped
				// and rebuilt when it comes back.
				container.removeView((View) object);
			}
		});
		// Creates one dot per page with dot 0 marked, matching the pager's first page.
		dotViews = initBandertView.initDotView(this, (LinearLayout) findViewById(R.id.guideDots), pages.length, 0);
		autoShowPager = new GuideAutoShowPager(pageHandler, pages.length);
		guidePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				initBandertView.updatedot(dotViews, position);
				// Keeps the auto pager in step with manual swipes, so the next timed turn starts
				// from the page shown.
				autoShowPager.setCurdotpos(position);
			}
		});
		// Started after the adapter and the listener are set, so the first timed turn already
		// updates the dots.
		autoShowPager.autoShow();
		findViewById(R.id.guideEnterButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openActivity(MainActivity.class);
				finish();
			}
		});
	}

	/** Turns to the page AutoShowPager sends as the message's what value. */
	private Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries the page index. setCurrentItem fires onPageSelected, which moves
			// the dot.
			guidePager.setCurrentItem(msg.what);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the timed turning before the activity goes, so no more page messages reach the
		// closed pager.
		autoShowPager.stop();
		super.onDestroy();
	}

	/** AutoShowPager on the shared FusionCode.timer; stop() reaches its protected stopAutoShow. */
	private static class GuideAutoShowPager extends AutoShowPager {
		GuideAutoShowPager(Handler handler, int dotsize) {
			super(handler, FusionCode.timer, true, 0, dotsize, 3000);
		}

		void stop() {
			stopAutoShow();
		}
	}
}
