/*
 * Splash screen shown at launch. onCreate opens the item-colour database and hands its readable
 * and writable handles to the application object. It also sets up analytics and starts two
 * requests: one for the splash picture and one for an advert list. It then schedules a jump 3000
 * ms later. The splash picture URL is cached in preferences under "open_image_url". A stored URL
 * is shown straight away on the next launch, and "1" records that the last load failed or returned
 * nothing. After the delay, a background thread compares the stored version name with the current
 * one and opens the guide, the advert or the main screen. A tap on the upload button saves the
 * current background bitmap to the gallery.
 */
package com.torrara.huaian.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.dbhelper.ItemColorSqlLiteHelper;
import com.torrara.huaian.entity.jsonentity.AdvEntity;
import com.torrara.huaian.ui.base.BaseActivity;
import com.torrara.huaian.util.LogUtil;
import com.torrara.huaian.util.PreferenceUtil;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.upbest.cnml.CNMLManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	private BitmapUtils bitmapUtils;
	private ImageView img_logo;
	private RelativeLayout rl;
	private String imageString;
	private ImageButton upload;
	/**
	 * Written only by getPicData.
	 */
	private String logoUrl=null;
	private String bgUrl=null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_welcome);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		rl = (RelativeLayout) findViewById(R.id.one_rl);
		// The helper is opened at version 1 on "newsitem.db". Both handles are kept by
		// MyApplication for other screens to use.
		ItemColorSqlLiteHelper mydb = new ItemColorSqlLiteHelper(this, "newsitem.db",null,1);
		MyApplication.getInstance().setItemColorDB(mydb.getReadableDatabase());
		MyApplication.getInstance().setItemColorWriteDB(mydb.getWritableDatabase());
		
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		upload = (ImageButton) findViewById(R.id.upload_ib);
		upload.setOnClickListener(this);
		sendGetResolution();
		getAdvRequest();
		FusionCode.mainStartedFlag = true;
		// The requests above run while this delay counts down. Their results affect the next
		// screen only if they arrive before the 3000 ms are up.
		jumpHandler.sendEmptyMessageDelayed(0, 3000);
		CNMLManager.getInstance().initCNML(WelcomeActivity.this,FusionCode.CITYNO, Constant.USERNAME);
	}
	
	private void sendGetResolution()
	{
	
		JSONObject params = new JSONObject();
		try
		{
			params.put("cityNo", FusionCode.CITYNO);
			params.put("os", "02");
			// Screen size joined as width_height, for example 1080_1920.
			params.put("imgResolution",MyApplication.screenWidth + "_"+ MyApplication.screenHeight);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		bitmapUtils = new BitmapUtils(this);
		// Although sent as POST, the parameters travel in the URL as a string appended to the base
		// address.
		String url = Constant.GETRESOLUTION_URL + Utility.jsonToStr(params);
		String image = PreferenceUtil.getValue(this, Constant.NODE,"open_image_url", "");
		// A cached URL has length above 1, so the marker "1" (length 1) always falls to the second
		// branch. An empty value, as on first launch, reaches the last branch.
		if(image.length()>1){
			bitmapUtils.display(rl, image, null, null);
			img_logo.setVisibility(View.GONE);
			upload.setVisibility(View.VISIBLE);
		}else if(image.equals("1")){
			bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.kj_bj));             //加载中的默认图片
			bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.kj_bj));         //加载失败的默认图片	
			img_logo.setVisibility(View.VISIBLE);
			rl.setBackgroundResource(R.drawable.kj_bj);
		}else{
			bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.kj_bj));             //加载中的默认图片
			bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.kj_bj));         //加载失败的默认图片	
			img_logo.setVisibility(View.VISIBLE);
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{

				String json = responseInfo.result;
				LogUtil.e("DH",""+json);
				// When no URL can be extracted, "1" is stored, so the next launch starts from the
				// default background.
				final String imagUrl = JsonController.getInstance().getOpenImagUrl(json);
				if(imagUrl!=null){
					bitmapUtils.display(rl, imagUrl,new BitmapLoadCallBack<View>(){
						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							rl.setBackgroundDrawable(new BitmapDrawable(bitmap));
							
							img_logo.setVisibility(View.GONE);
							upload.setVisibility(View.VISIBLE);
							// Caching the URL lets the next launch show this picture before the
							// request returns.
							PreferenceUtil.saveValue(WelcomeActivity.this, Constant.NODE, "open_image_url", imagUrl);
						}
						
						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
							// A failed load replaces any cached URL with the marker and falls back
							// to the logo and default background.
							PreferenceUtil.saveValue(WelcomeActivity.this, Constant.NODE, "open_image_url", "1");
							img_logo.setVisibility(View.VISIBLE);
							rl.setBackgroundResource(R.drawable.kj_bj);
							upload.setVisibility(View.INVISIBLE);
						}
					});
				}else{
					PreferenceUtil.saveValue(WelcomeActivity.this, Constant.NODE, "open_image_url", "1");
				}
			}
			@Override
			public void onFailure(HttpException error, String msg)
			{
				// A network failure keeps the default background but leaves the upload button
				// visible.
				img_logo.setVisibility(View.VISIBLE);
				rl.setBackgroundResource(R.drawable.kj_bj);
				upload.setVisibility(View.VISIBLE);
			}
		}, null);
	
	}
	
	//闪屏 logo 和背景图地址获取，当前未调用
	private void getPicData(){
		JSONObject params = new JSONObject();
		try
		{
			params.put("cityNo", FusionCode.CITYNO);
			params.put("mobileOs", "02");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.GETPICS_URL + Utility.jsonToStr(params), new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{

				String json = responseInfo.result;
				try
				{
					JSONObject response = new JSONObject(json);
					// Fields are read only when "success" is present and true. The version value
					// is read but not kept.
					if(response.has("success") && response.getBoolean("success")){
						if(response.has("obj")){
							JSONObject obj = response.getJSONObject("obj");
							if(obj.has("version")){
								obj.getString("version");
							}
							if (obj.has("logo")){
								logoUrl = obj.getString("logo");
							}
							if(obj.has("startPage")){
								bgUrl = obj.getString("startPage");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg)
			{
			}
		}, null);
	}
	
	private void getAdvRequest()
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("cityNo", FusionCode.CITYNO);
			params.put("type", 1);
			params.put("os", "02");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.ADV_URL + Utility.jsonToStr(params), new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				// Any result that is not an AdvEntity is ignored, and imageString keeps its
				// previous value.
				Object object = JsonController.getInstance().getAdvInfo(mContext, responseInfo.result);
				if (object instanceof AdvEntity)
				{
					AdvEntity advEntity = (AdvEntity) object;
					// Each pass overwrites imageString, so it ends up holding the last entry's
					// image. An empty list leaves it unchanged.
					for (int i = 0; i < advEntity.getObj().getList().size(); i++)
					{
						imageString = advEntity.getObj().getList()
								.get(i).getImage();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
			}
		}, null);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler jumpHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			enterNextActivity();
		}
	};
	
	private Handler installHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Reports the user-behaviour entry at index 13 of getOperateType for the city and
			// user.
			CNMLManager.getInstance().doUserBehaviorRequest(CNMLManager.getInstance().getOperateType(WelcomeActivity.this)[13], FusionCode.CITYNO, Constant.USERNAME,null);
			
		}
	};
	
	private void enterNextActivity()
	{
		try
		{
			// Runs on a worker thread that reads preferences and then opens the next screen.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					String nowVersionName = Utility.getVersionName(WelcomeActivity.this);
					String oldVersionName = PreferenceUtil.getValue(WelcomeActivity.this, Constant.NODE, "VersionName", "");
					// An empty or different stored version sends the user to the guide. A matching
					// version goes to the advert screen when an advert image arrived in time,
					// otherwise to the main screen.
					if (!TextUtils.isEmpty(oldVersionName) && oldVersionName.equals(nowVersionName))
					{
						if (!TextUtils.isEmpty(imageString))
						{
							openActivity(AdvActivity.class);
							finish();
						}
						else
						{
							openActivity(MainActivity.class);
							finish();
						}
					}
					else
					{
						openActivity(GuideActivity.class);
						// Posted through installHandler so the behaviour report is sent from the
						// main thread.
						installHandler.sendEmptyMessage(0);
						finish();
					}
				}
			}).start();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	
		JPushInterface.onResume(this);// 移动分析日志上传
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(mContext);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed so the splash cannot be left early. Every other key returns false and
		// is not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return false;

	}

	@Override
	public void onClick(View v) {
		// Only a BitmapDrawable background is saved; while the picture loads the background may
		// be none or another drawable, and then the tap does nothing.
		Drawable drawable = rl.getBackground();
		if (!(drawable instanceof BitmapDrawable)) {
			return;
		}
		BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
		final Bitmap bitmap = bitmapDrawable.getBitmap();
		rl.setDrawingCacheEnabled(true);
		@SuppressLint("HandlerLeak") final Handler closeHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Toast.makeText(WelcomeActivity.this, R.string.toast_save_success, Toast.LENGTH_LONG).show();
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				// Inserts the bitmap with an empty title and description. The worker thread keeps
				// the main thread responsive during the write.
				MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
				
				// Asks the media scanner to scan external storage so the inserted image shows up
				// in the gallery; only the system may send ACTION_MEDIA_MOUNTED.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						 Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				// The toast is shown through closeHandler because it must run on the main thread,
				// not on this worker.
				closeHandler.sendEmptyMessage(0);
			}
		}).start();
	}
}
