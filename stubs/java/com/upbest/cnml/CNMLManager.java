// Stand-in for the CNML user-behaviour statistics SDK, written from the app's callers: no statistics service here; it only logs.
package com.upbest.cnml;

import android.content.Context;
import android.util.Log;

public class CNMLManager {
	private static final String TAG = "CNMLManager";
	private static final CNMLManager INSTANCE = new CNMLManager();

	public static CNMLManager getInstance() {
		return INSTANCE;
	}

	public void initCNML(Context context, String cityNo, String userName) {
		Log.d(TAG, "initCNML " + cityNo + " " + userName);
	}

	/** One operate type per index the callers read (13: install/update, 15: logout). */
	public String[] getOperateType(Context context) {
		String[] types = new String[16];
		for (int i = 0; i < types.length; i++) {
			types[i] = String.valueOf(i);
		}
		return types;
	}

	public void doUserBehaviorRequest(String operateType, String cityNo, String userName, String extra) {
		Log.d(TAG, "userBehavior " + operateType + " " + cityNo + " " + userName);
	}
}
