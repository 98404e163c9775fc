/*
 * Fetches an advertisement of a given type from the server and shows the first returned item
 * inside a view supplied by the caller. getAdvRequest posts the city number, the type and a fixed
 * os code through the application's shared HTTP utility. The two show methods ask for type 2 or
 * type 1, parse the reply with JsonController and load the first item's image through the shared
 * bitmap utility. The type-2 path also sizes the ad container, reveals it only once the image
 * arrives, and wires open-link and close handlers. Request failures and image-load failures both
 * leave the view untouched.
 */
package com.torrara.huaian.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.entity.jsonentity.AdvEntity;
import com.torrara.huaian.entity.jsonentity.AdvItem;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 
 * 广告控制类
 * 
 */
public class AdvManager {
	
	/**
	 * Created on the first getInstance call and then reused for every later call.
	 */
	private static AdvManager instance;
	
	private AdvManager() {
	};
	
	public static AdvManager getInstance() {
		if (instance == null) {
			instance = new AdvManager();
		}
		return instance;
	}

	/**
	 * The parameters are appended to the URL after conversion by Utility.jsonToStr, although the
	 * method is POST and no body is passed. If a put throws, the error is only printed and the
	 * request is still sent with the keys added so far.
	 */
	public void getAdvRequest(int type, RequestCallBack<String> callBack) {
		JSONObject json = new JSONObject();
		try {
			json.put("cityNo", FusionCode.CITYNO);
			json.put("type", type);
			json.put("os", "02");
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, Constant.ADV_URL + Utility.jsonToStr(json), callBack, null);
	}
	
	public void showBarTypeAdv(final Activity context, final View view) {
		getAdvRequest(2, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// getAdvInfo can hand back something other than an AdvEntity. Only an AdvEntity
				// goes on to display, so any other result leaves the view as it was.
				Object object = JsonController.getInstance().getAdvInfo(context, responseInfo.result);
				if (object instanceof AdvEntity) {
					AdvEntity advEntity = (AdvEntity) object;
					AdvItem advItem = null;
					// An empty list leaves advItem null, and nothing is shown. Only the first item
					// is ever used, even when more are returned.
					if (advEntity.getObj().getList().size() > 0) {
						advItem = advEntity.getObj().getList().get(0);
					}
					if (advItem != null) {
						final RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_adv);
						final ImageView imageView = (ImageView) view.findViewById(R.id.img_adv);
						ImageView closeImageView = (ImageView) view.findViewById(R.id.img_close);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
						// The height keeps a 100:720 ratio to the screen width. For example, a
						// 1080-pixel-wide screen gives (int)(1080 * 100 / 720) = 150 pixels.
						params.height = (int)(MyApplication.screenWidth * 100.0F / 720.0F);
						relativeLayout.setLayoutParams(params);
						// The container is made visible only inside onLoadCompleted. If the image
						// fails to load, its visibility is never changed here.
						MyApplication.getInstance().getBitmapUtils().display(imageView, Constant.BIG_URL + advItem.getImage(), new BitmapLoadCallBack<View>() {
							@Override
							public void onLoadCompleted(View container, String uri,
									Bitmap bitmap, BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								imageView.setImageBitmap(bitmap);
								relativeLayout.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onLoadFailed(View container, String uri,
									Drawable drawable) {
							}
						});
						// advItem is reassigned above, so the anonymous listener needs this final
						// copy.
						final AdvItem advItem2 = advItem;
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utility.startBrowser(context, advItem2.getLinkaddr());		
							}
						});
						
						// Closing only hides the container. The ad comes back only if this method
						// is called again and the image loads.
						closeImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								relativeLayout.setVisibility(View.GONE);		
							}
						});
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});	
	}
	
	/**
	 * 显示类型为1的广告
	 * @param context
	 * @param view
	 */
	public void showBarTypeAdv1(final Activity context, final View view) {
		// Unlike the type-2 path, this only sets the image. It does not resize the view, change
		// its visibility or attach click handlers.
		getAdvRequest(1 , new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Object object = JsonController.getInstance().getAdvInfo(context, responseInfo.result);
				if (object instanceof AdvEntity) {
					AdvEntity advEntity = (AdvEntity) object;
					AdvItem advItem = null;
					if (advEntity.getObj().getList().size() > 0) {
						advItem = advEntity.getObj().getList().get(0);
					}
					if (advItem != null) {
						final ImageView imageView = (ImageView) view.findViewById(R.id.img_adv);
						MyApplication.getInstance().getBitmapUtils().display(imageView, Constant.BIG_URL + advItem.getImage(), new BitmapLoadCallBack<View>() {
							@Override
							public void onLoadCompleted(View container, String uri,
									Bitmap bitmap, BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								imageView.setImageBitmap(bitmap);
							}
							
							@Override
							public void onLoadFailed(View container, String uri,
									Drawable drawable) {
							}
						});
					}
				}
			
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
