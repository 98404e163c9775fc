/*
 * Hosts the main screen: a content area between a left and a right sliding menu, under a title bar
 * whose two buttons open those menus. At creation it queues an update check, requests the column
 * menu from the server and reads the cached copy from the local table, publishing either one
 * through the shared Constant.tableEntity that fragments read. Content swaps go through
 * switchContent, which replaces the fragment in content_frame, updates the title and closes any
 * open menu. While no menu is showing, the back key needs two presses within two seconds to finish
 * the activity.
 */
package com.torrara.huaian.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.controller.AdvManager;
import com.torrara.huaian.controller.FragmentControlCenter;
import com.torrara.huaian.controller.FragmentModel;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.controller.ReadSatateDBController;
import com.torrara.huaian.dbhelper.TableMenudb;
import com.torrara.huaian.entity.jsonentity.TableEntity;
import com.torrara.huaian.util.AlertDialogUtil;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.upbest.cnml.CNMLManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener {
	/**
	 * Title and fragment of the current content, set only by switchContent.
	 */
	private String mTitle;
	private Fragment mContent;
	private FragmentControlCenter mControlCenter;
	private SlidingMenu.CanvasTransformer mTransformer;
	private LinearLayout leftMenuBtn;
	private LinearLayout rightMenuBtn;
	private TextView mTitleTextView;
	/**
	 * Static so other classes can reach the menu; it is assigned in initSlidingMenu, so onClick
	 * and onKeyDown depend on that having run.
	 */
	public static SlidingMenu sm;
	private boolean isExit;  	//第一次按返回键后置为true，再按一次退出

	private TableMenudb tableMenudb;
	
	/**
	 * Created on the main thread during construction, so the message sent in onCreate is handled
	 * only after onCreate has returned.
	 */
	Handler upgradeHandler = new Handler(){
		public void handleMessage(Message msg) {
			getUpdateData();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.content_frame);
		
		BitmapUtils bitmapUtils = MyApplication.getInstance().getBitmapUtils();
		bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(
				R.drawable.loading_jzt_22x));
		bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(
				R.drawable.loading_jzt_22x));

		// Queued rather than called directly, so the update request starts only after the setup
		// below has finished.
		upgradeHandler.sendEmptyMessage(0);
		
		// Must exist before getHttppData, whose success callback rewrites this table.
		tableMenudb = new TableMenudb(MainActivity.this);

		//获取栏目菜单
		getHttppData();

		mControlCenter = FragmentControlCenter.getInstance(this);

		// These views are looked up before initSlidingMenu, because switchContent inside it writes
		// to mTitleTextView.
		leftMenuBtn = (LinearLayout) this.findViewById(R.id.Linear_above_toHome);
		rightMenuBtn = (LinearLayout) this.findViewById(R.id.Linear_above_toHome2);
		mTitleTextView = (TextView) this.findViewById(R.id.title);
		leftMenuBtn.setOnClickListener(this);
		rightMenuBtn.setOnClickListener(this);
		// set the Above View
		initSlidingMenu();
		// The cached menu is taken only when it has at least one column; otherwise
		// Constant.tableEntity keeps whatever it held, and a later reply to getHttppData can fill
		// it.
		TableEntity tableEntity = tableMenudb.getAllTableMenu();
		if(null != tableEntity && null != tableEntity.getObj() && !tableEntity.getObj().isEmpty()){
			Constant.tableEntity = tableEntity;
		}
		AdvManager.getInstance().showBarTypeAdv(this,findViewById(R.id.relative_adv));
		CNMLManager.getInstance().initCNML(this, FusionCode.CITYNO, Constant.USERNAME);
	}

	/**
	 * 更新检测
	 */
	private void getUpdateData() {

		// The fields are serialized by Utility.jsonToStr and appended to the update URL; a failed
		// put is only printed and leaves the field out.
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("mobileOs", "02");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.FORCEUPDATE_URL+Utility.jsonToStr(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String data = responseInfo.result;
						String version = "";
						String apkpath =null;
						try {
							JSONObject response = new JSONObject(data);
							// Nothing is shown unless success is true and obj carries a version
							// and a non-empty apkPath; malformed JSON is printed and ignored.
							if (response.has("success")
									&& response.getBoolean("success")
									&& response.has("obj")) {
								JSONObject obj = response.getJSONObject("obj");
								if (obj.has("version")) {
									version = obj.getString("version");
									String lacalVersion = Utility.getVersionName(MainActivity.this);
									if(obj.has("apkPath")){
										apkpath = obj.getString("apkPath");
									}
									if (!TextUtils.isEmpty(apkpath)) {
										System.out.println(apkpath+"  *****************");
										// matchVersion compares the installed version name with
										// the server's; its first flag selects the forced dialog,
										// its second the optional one, and with both false no
										// dialog appears.
										boolean[] result = Utility.matchVersion(lacalVersion, version);
										// The ## placeholder in the tip text is replaced by the
										// app name.
										String tips = getString(R.string.dialog_update_tip).replace("##", getString(R.string.app_name));
										if(result[0]){//判断是否强制更新
											final String apkUrl = apkpath;
											AlertDialogUtil.getInstance().showSingleAlertDialg(MainActivity.this, 
													tips, new Handler(){
										                @Override
										                public void handleMessage(Message msg) {
										                    super.handleMessage(msg);
										                    // When the dialog's handler receives what == 1, the
										                    // APK link opens in a browser and then the process
										                    // ends.
										                    if(msg.what ==1){
										                    	//点击跳转到浏览器更新
										                    	Utility.startBrowser(MainActivity.this, apkUrl);
										                    	System.exit(0);
										                        android.os.Process.killProcess(android.os.Process.myPid());
										                    }
										                }
										            });
										}else if(result[1]){
											final String apkUrl = apkpath;
											// Optional update: what == 1 only opens the link, and
											// the app keeps running.
											AlertDialogUtil.getInstance().showAlertDialg(MainActivity.this, tips, new Handler(){
								                @Override
								                public void handleMessage(Message msg) {
								                    super.handleMessage(msg);
								                    if(msg.what ==1){
								                    	//点击跳转到浏览器更新
								                    	Utility.startBrowser(MainActivity.this, apkUrl);
								                    }
								                }
								            });
										}
									}
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					// A failed check is dropped silently; nothing schedules a retry.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				}, null);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause for this activity's analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initSlidingMenu() {
		// A ContentFragment goes in first; switchContent below then replaces it with the fragment
		// from the control center's new model.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new ContentFragment()).commit();
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame,
						new LeftFragment()).commit();
		// Needs mControlCenter, which onCreate assigns before calling this method.
		FragmentModel fragmentModel = mControlCenter.getNewFragmentModel(this);
		switchContent(fragmentModel);
		// customize the SlidingMenu
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset_);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setBehindScrollScale(0.0f);

		// setSecondaryMenu is called twice; the later call supplies menu_frame_two, the container
		// that RigthFragment is placed into below.
		sm.setSecondaryMenu(R.layout.menu_frame);
		// 设置左右两边导航都显示出来
		sm.setMode(SlidingMenu.LEFT_RIGHT);

		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置右面导航的视图
		sm.setSecondaryMenu(R.layout.menu_frame_two);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame_two, new RigthFragment()).commit();
	}

	public void switchContent(FragmentModel fragment) {
		// The model's fragment replaces whatever is in content_frame. The menu is closed by a
		// showContent call posted 50 ms later, not at once. An empty or null title falls back to
		// the app name, so a model titled "" shows app_name.
		mTitle = fragment.mTitle;
		mContent = fragment.mFragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
		mTitleTextView.setText(TextUtils.isEmpty(mTitle) ? getResources()
				.getString(R.string.app_name) : mTitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Linear_above_toHome: // 显示左侧菜单
			sm.showMenu();
			break;
		case R.id.Linear_above_toHome2: // 显示右侧菜单
			sm.showSecondaryMenu();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// A back press counts toward exiting only while isMenuShowing is false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&!sm.isMenuShowing()) {  
			exit();  
		}  
		return false;  
	} 
	/**
	 * Clears isExit when the delayed message from exit arrives, which closes the two-second
	 * window.
	 */
	Handler mHandler = new Handler(){  
			@Override  
			public void handleMessage(Message msg) {  
				super.handleMessage(msg);  
				isExit = false;  
			}  
	}; 
	/**
	 * The first press shows a toast and arms isExit for 2000 ms; a second press inside that window
	 * closes the read-state controller, clears mainStartedFlag, reports the process end to
	 * analytics and finishes. Example: presses at 0 s and 1.5 s exit; with presses at 0 s and 2.5
	 * s, the second press only re-arms the window.
	 */
	public void exit(){  
		if(!isExit){  
			isExit = true;  
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();  
			mHandler.sendEmptyMessageDelayed(0, 2000);  
		}else{  
			ReadSatateDBController.getInstance().closeAll();
			FusionCode.mainStartedFlag=false;
			MobclickAgent.onKillProcess(MainActivity.this);
			finish();  
		}  
	}
	/**
	 * 离线菜单获取
	 */
	public void getHttppData() {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.GETMENU_URL+Utility.jsonToStr(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Only a reply that JsonController turns into a TableEntity replaces the
						// shared menu and the local table; a String or null result changes
						// nothing, and neither does a failed request.
						Object object = JsonController.getInstance().getTableInfo(MainActivity.this, responseInfo.result);
						if(object instanceof String || null == object){//空数据或者异常
						}else {
							Constant.tableEntity = (TableEntity) object;
							// The table is emptied before the insert so that it holds only the
							// latest menu.
							tableMenudb.deleteAllTableMenu();
							tableMenudb.insertTableMenu(Constant.tableEntity);						
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				}, null);

	}
	
	
}
