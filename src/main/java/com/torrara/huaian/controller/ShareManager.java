/*
 * Wraps ShareSDK one-key sharing. Call initShareSDK first: it stores the app label, starts the SDK
 * with the given key and writes the bundled icon_96 drawable to the disk cache as a PNG file.
 * showShare then builds an OnekeyShare with the title, the link, an image (network or cached
 * local) and text chosen by type, and displays it. appName and iconPath are the state shared
 * between these calls.
 */
package com.torrara.huaian.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.Utility;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 
 * <P>
 * 类描述 ： 分享单例对象
 * </P>
 * 
 * 
 */
public class ShareManager {

	/**
	 * 缓存文件名称
	 */
	private static final String FILE_NAME = "icon_96.png";
	/**
	 * 单利对象
	 */
	private static ShareManager instance;
	private ShareManager() {
	}

	public static ShareManager getInstance() {
		if (null == instance) {
			instance = new ShareManager();
		}

		return instance;
	}

	/**
	 * app名称
	 */
	private String appName;
	
	/**
	 * 缓存文件路径
	 */
	private String iconPath;
	

	/**
	 * 初始化第三方ShareSDK
	 * 
	 * @param context
	 *            上下文
	 * @param shareSDKKey
	 *            ShareSDK的应用key
	 */
	public void initShareSDK(Context context,String shareSDKKey) {
		appName = getApplicationName(context);
		ShareSDK.initSDK(context,shareSDKKey);
		initImagePath(context);
	}
	/**
	 * 获取app名称
	 * @param context
	 * @return
	 */
    private String getApplicationName(Context context) {
    	PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // Takes the label that PackageManager reports for this package; it serves as the default
        // share text in showShare.
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

	/**
	 * 初始默认的分享图片
	 * 
	 * @param context
	 */
	private void initImagePath(Context context) {
		try {
			iconPath = Utility.getDiskCacheDir(context) + "/"+FILE_NAME;

			File file = new File(iconPath);

			// The icon is written only when the file does not exist yet; an existing file is
			// reused as is. PNG is lossless, so the quality value of 100 has no effect.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory
						.decodeResource(context.getResources(),
								R.drawable.icon_96);

				FileOutputStream fos;
				fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();

			}
		} catch (Exception t) {
			// Failures are only printed, which can leave iconPath pointing at an empty or missing
			// file.
			t.printStackTrace();
		}

	}

	/**
	 * 执行第三方分享
	 * 
	 * @param context
	 *            上下文
	 * @param shareMsgTitle
	 *            分享标题
	 * @param shareMsgContent
	 *            分享内容
	 * @param shareUrl
	 *            分享连接
	 * @param imgUrl
	 *            分享图片链接
	 * @param type
	 *            分享类型
	 */
	@SuppressWarnings("deprecation")
	public void showShare(Context context, String shareMsgTitle,
			String shareMsgContent, String shareUrl, String imgUrl, int type) {
		final OnekeyShare oks = new OnekeyShare();

		

		// Turns off SSO authorization for this share.
		oks.disableSSOWhenAuthorize();

		oks.setTitle(shareMsgTitle);
		oks.setTitleUrl(shareUrl);

		// Falls back to building the cached icon when initShareSDK has not run. appName is still
		// set only by initShareSDK.
		if (TextUtils.isEmpty(iconPath)) {
			initImagePath(context);
		}
		
		// 图片：没有网络图片时使用本地默认图片
		if (TextUtils.isEmpty(imgUrl) || imgUrl.endsWith("null")) {
			oks.setImagePath(iconPath);
		}
		else {
			oks.setImageUrl(imgUrl);
		}
		

		// Type 0 adjusts text per platform in the callback. SMS gets "title\ntext\nurl" and Email
		// gets "text\nurl"; other platforms are left unchanged. If the content is empty, the text
		// becomes the fixed phrase with appName in place of "###".
		if (type == 0) {
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				@Override
				public void onShare(Platform platform,
						Platform.ShareParams paramsToShare) {
					// ShortMessage：短信
					if ("ShortMessage".equals(platform.getName())) {
						paramsToShare.setText(paramsToShare.getTitle() + "\n"
								+ paramsToShare.getText() + "\n"
								+ paramsToShare.getUrl());
					} else if ("Email".equals(platform.getName())) {
						paramsToShare.setText(paramsToShare.getText() + "\n"
								+ paramsToShare.getUrl());
					}
				}
			});

			oks.setText(TextUtils.isEmpty(shareMsgContent) ? "【分享自　###】".replace("###",
					appName) : shareMsgContent);
		} else if (type == 1) {
			// Type 1 joins content and link with a space and also sets the local icon path. Any
			// other type sets no text at all.
			oks.setText(shareMsgContent + " " + shareUrl);
			oks.setImagePath(iconPath);
		}

		oks.setUrl(shareUrl);

		// The site name comes from the httputil library's app_name string, not from the stored
		// appName.
		oks.setSite(context.getString(com.upbest.httputil.R.string.app_name));

		oks.setSiteUrl(shareUrl);

		oks.show(context);
	}

}
