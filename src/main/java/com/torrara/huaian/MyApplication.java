/*
 * Sets up app-wide services when the process starts and hands them out through a static instance.
 * Push messaging and the share SDK are initialized first; then a worker thread fetches the share
 * platform list and posts a message back to a main-thread handler, which prints each platform
 * name. Screen size and density are cached in static fields, the network and bitmap helpers are
 * built on first request, and two subscription databases are stored for other classes to get and
 * set.
 */
package com.torrara.huaian;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.torrara.huaian.controller.ShareManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

// 程序入口
public class MyApplication extends Application {
	public static Context context;

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static MyApplication sInstance;

	// 设置ShareSDK key
	private String shareKey = "YOUR_SHARESDK_APP_KEY"; // 把这个替换成自已的标识符

	private Handler handler;
	private Platform[] platforms;

	// 网络请求
	private HttpUtils httpUtils;
	// 加载图片
	private BitmapUtils bitmapUtils;
	// 切换频道(栏目订阅，初始化数据库)
	private SQLiteDatabase itemColorDB;
	private SQLiteDatabase itemColorWriteDB;


	public static float screenDensity;
	public static int screenWidth;
	public static int screenHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		sInstance = this;
		context = this;

		ShareManager.getInstance().initShareSDK(context, shareKey);

		// Built in onCreate on the main thread, so handleMessage runs there. It must be assigned
		// before the worker thread starts, because run() sends its message through handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				for (int i = 0; i < platforms.length; i++) {
					System.out.println(platforms[i].getName());
				}
			}
		};
		new Mythread().start();

		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
	}

	public static synchronized MyApplication getInstance() {
		return sInstance;
	}

	private class Mythread extends Thread {
		@Override
		public void run() {
			platforms = ShareSDK.getPlatformList();
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created on the first call and reused after that, so every later caller shares one instance.
	 */
	public HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	public BitmapUtils getBitmapUtils() {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(this);
		}
		return bitmapUtils;
	}

	/**
	 * 获得当前栏目订阅数据库信息
	 */
	public SQLiteDatabase getItemColorDB() {
		return itemColorDB;
	}

	public void setItemColorDB(SQLiteDatabase itemColorDB) {
		this.itemColorDB = itemColorDB;
	}

	/**
	 * 获得可编辑的栏目订阅数据库信息
	 */
	public SQLiteDatabase getItemColorWriteDB() {
		return itemColorWriteDB;
	}

	public void setItemColorWriteDB(SQLiteDatabase itemColorWriteDB) {
		this.itemColorWriteDB = itemColorWriteDB;
	}

}
