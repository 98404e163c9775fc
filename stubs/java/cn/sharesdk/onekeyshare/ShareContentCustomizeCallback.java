// Stand-in for ShareSDK's ShareContentCustomizeCallback, written from ShareManager: edits the parameters for one platform before a share.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
