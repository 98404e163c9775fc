/*
 * Inflates the about layout, wires the back image to close the screen, and shows the version name
 * from Utility after a V prefix.
 */
package com.torrara.huaian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrara.huaian.ui.base.BaseActivity;
import com.torrara.huaian.util.Utility;

/** Shows the app's name and version. */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	/**
	 * Called from onCreate after setContentView, because the views it looks up belong to that
	 * layout.
	 */
	@Override
	public void initView() {
		findViewById(R.id.backImageView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.versionTextView)).setText("V " + Utility.getVersionName(this));
	}
}
