/*
 * Supplies shared helpers for the app's activities: short and long toasts, one reused progress
 * dialog that showDialog opens and dissDialog closes, and openActivity, which starts a class with
 * optional extras. initView is an empty hook that subclasses override and call from onCreate.
 */
package com.torrara.huaian.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.torrara.huaian.ui.R;

/** Base of the app's activities: toasts, a progress dialog and activity starts. */
public class BaseActivity extends Activity {
	private ProgressDialog mDialog;

	public void initView() {
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void showDialog() {
		// Built lazily on first use and then reused, so later calls show the same dialog again.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setMessage(getString(R.string.widget_loading));
		}
		mDialog.show();
	}

	public void dissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
}
