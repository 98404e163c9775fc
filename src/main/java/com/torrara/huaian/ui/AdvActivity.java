/*
 * Lays out the ad screen and asks AdvManager to place the type-1 ad in the window's decor view.
 * After a delay it starts MainActivity and finishes itself.
 */
package com.torrara.huaian.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torrara.huaian.controller.AdvManager;
import com.torrara.huaian.ui.base.BaseActivity;

/** Shows the type-1 ad on its own screen, then goes on to MainActivity. */
public class AdvActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv);
		AdvManager.getInstance().showBarTypeAdv1(this, getWindow().getDecorView());
		// Three seconds at 3000 milliseconds; the handler never reads the what value 0.
		jumpHandler.sendEmptyMessageDelayed(0, 3000);
	}

	private Handler jumpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			openActivity(MainActivity.class);
			finish();
		}
	};
}
