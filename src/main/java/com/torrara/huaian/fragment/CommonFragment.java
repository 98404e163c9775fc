/*
 * Base for fragments that need short and long toasts, activity starts with optional extras, and a
 * single OK/cancel dialog. Everything is built on getActivity(), which is null while the fragment
 * is detached. showAlertDialog keeps the dialog it builds in mDialog, so dissDialog can close it
 * later.
 */
package com.torrara.huaian.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/** Base of the menu fragments: toasts, an alert dialog and activity starts. */
public class CommonFragment extends Fragment {
	/**
	 * Holds only the latest dialog; a second showAlertDialog overwrites it, and dissDialog can
	 * then no longer reach the first.
	 */
	private AlertDialog mDialog;

	public void showShortToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}

	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(getActivity(), pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	public void showAlertDialog(String title, String message,
			DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel,
			DialogInterface.OnDismissListener dismiss) {
		mDialog = new AlertDialog.Builder(getActivity()).setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, ok)
				.setNegativeButton(android.R.string.cancel, cancel).create();
		// The dismiss listener runs on every close, whether from a button, the back key or
		// dissDialog.
		mDialog.setOnDismissListener(dismiss);
		mDialog.show();
	}

	public void dissDialog() {
		// Does nothing if no dialog was built yet or it is already closed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
