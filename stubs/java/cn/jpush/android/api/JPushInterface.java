// Stand-in for JPush's JPushInterface, written from the app's callers: no push service here; it keeps whether push is stopped and logs.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPushInterface";
	private static boolean sDebug;
	private static boolean sStopped;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	/**
	 * Only logs here; JPush's init starts its push service for the app.
	 */
	public static void init(Context context) {
		Log.d(TAG, "init, debug " + sDebug);
	}

	public static void stopPush(Context context) {
		sStopped = true;
		Log.d(TAG, "push stopped");
	}

	public static void resumePush(Context context) {
		sStopped = false;
		Log.d(TAG, "push resumed");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume " + activity.getClass().getSimpleName() + ", stopped " + sStopped);
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
	}
}
