/*
 * Shows update prompts through one lazily created shared instance. Both dialogs use confirm, whose
 * listener posts an empty message with what 1 to the handler given, so the reaction to confirming
 * lives in that handler.
 */
package com.torrara.huaian.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Update dialogs; the confirm button sends what=1 to the caller's handler.
 */
public class AlertDialogUtil {

	private static AlertDialogUtil instance;

	/**
	 * synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized AlertDialogUtil getInstance() {
		if (instance == null) {
			instance = new AlertDialogUtil();
		}
		return instance;
	}

	private DialogInterface.OnClickListener confirm(final Handler handler) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The handler is only used here, on the click, so it must be non-null by then.
				handler.sendEmptyMessage(1);
			}
		};
	}

	/** One button; the dialog cannot be cancelled. */
	public void showSingleAlertDialg(Context context, String message, Handler handler) {
		new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, confirm(handler)).show();
	}

	/** Confirm sends what=1; cancel only dismisses. */
	public void showAlertDialg(Context context, String message, Handler handler) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, confirm(handler))
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
