/*
 * Shows the image paths from the "images" extra in a swipeable pager, opening on the "index" extra
 * and keeping the selected page in currentPosition.
 */
package com.torrara.huaian.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;

import java.util.List;

public class ScanPhotoActivity extends Activity {
	private static final String TAG = "ScanPhotoActivity";

	private ViewPager viewPager;

	private List<String> images;

	private ScanPhotoPageAdapter scanPhotoAdapter;

	private int currentPosition;

	private ImageView[] imageViews;
	private String from;
	private String uploadPath;
	private int imgCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate method is Called.");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		// Opens on page 0 when the intent has no "index" extra.
		currentPosition = getIntent().getIntExtra("index", 0);
		// The "images" extra is required: its size is logged and it becomes the adapter's data.
		images = getIntent().getStringArrayListExtra("images");
		from = getIntent().getStringExtra("from");
		Log.d(TAG, "currentPosition : " + currentPosition);
		Log.d(TAG, "images :  " + images.size());
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		scanPhotoAdapter = new ScanPhotoPageAdapter(this, images);
		viewPager.setAdapter(scanPhotoAdapter);
		// Set after the adapter, so the index points into the loaded pages.
		viewPager.setCurrentItem(currentPosition);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Tracks each newly selected page; the other page callbacks do nothing.
				currentPosition = position;

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

}
