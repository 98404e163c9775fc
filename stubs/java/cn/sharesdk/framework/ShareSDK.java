// Stand-in for ShareSDK, written from the app's callers: no share service here; the platforms are the two the app names (ShortMessage, Email).
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
	public static void initSDK(Context context, String appKey) {
		Log.d("ShareSDK", "initSDK");
	}

	public static Platform[] getPlatformList() {
		// A fixed list here; ShareSDK lists the app's configured platforms.
		return new Platform[] { new Platform("ShortMessage"), new Platform("Email") };
	}
}
