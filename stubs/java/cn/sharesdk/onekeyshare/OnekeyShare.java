// Stand-in for ShareSDK's OnekeyShare, written from the app's callers: show lists the platforms and shows the text a share would carry; nothing is sent.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private String title, titleUrl, text, imagePath, imageUrl, url, site, siteUrl;
	private boolean ssoDisabled;
	private ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(final Context context) {
		final Platform[] platforms = ShareSDK.getPlatformList();
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].getName();
		}
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only title, text and url are passed here; OnekeyShare also passes the
						// image and site fields.
						Platform.ShareParams params = new Platform.ShareParams();
						params.setTitle(title);
						params.setText(text);
						params.setUrl(url);
						if (customizeCallback != null) {
							customizeCallback.onShare(platforms[which], params);
						}
						// A toast of the text is all a choice does here; OnekeyShare shares to the
						// chosen platform.
						Toast.makeText(context, params.getText(), Toast.LENGTH_LONG).show();
					}
				}).show();
	}
}
