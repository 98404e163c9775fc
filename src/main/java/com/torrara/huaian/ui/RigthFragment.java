/*
 * Runs the right-hand settings panel. It binds the menu_rigth views, wires one shared click
 * listener, and keeps the toggle icons, the login area and the cache-size label in step with
 * stored preferences and the static credentials in Constant. Row clicks call change(), which
 * highlights one of six rows, alongside the row's action: toggling push or the isNoDown
 * preference, clearing the disk cache through handler, checking the server for an update, opening
 * the about page or starting a share. onActivityCreated reads every view from the root saved in
 * onCreateView, and onResume re-reads Constant.USERNAME and Constant.PASSWORS to refresh the login
 * area.
 */
package com.torrara.huaian.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.R;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.entity.jsonentity.WeatherEntity;
import com.torrara.huaian.fragment.CommonFragment;
import com.torrara.huaian.ui.login.LoginActivity;
import com.torrara.huaian.util.AlertDialogUtil;
import com.torrara.huaian.util.LogUtil;
import com.torrara.huaian.util.PreferenceUtil;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.upbest.cnml.CNMLManager;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses CommonFragment's showAlertDialog, showToast, openActivity and dissDialog helpers. Beyond
 * its own fields, its state is the static login fields of Constant and two entries under the
 * Constant.NODE preference node.
 */
public class RigthFragment extends CommonFragment {

	/**
	 * Root view returned by onCreateView. onActivityCreated finds each child in it, which works
	 * because the fragment lifecycle calls onCreateView first.
	 */
	private View view;
	// 天气
	private TextView weather_TextView;
	// 天气
	private TextView weather_du_TextView;
	// 天气标志
	private ImageView weatherIcon;
	private ImageView weather_icon_ImageView;
	// 收藏
	private ImageView collectImageView;
	// 跟帖
	private ImageView followImageView;
	// 消息
	private ImageView messageImageView;
	private TextView titleTv;
	private ImageView iconImg;
	private TextView loginBtn;
	private TextView loginOut;
	private RelativeLayout fourlayer;
	private RelativeLayout fivelayer;
	private RelativeLayout clearFile;
	private RelativeLayout shareBtn;
	private RelativeLayout twolayer;
	private RelativeLayout threelayer;
	private RelativeLayout sixlayer;
	private RelativeLayout onelayer;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private ImageView iv5;
	private ImageView iv6;
	private TextView clearCacheTextView;
	TextView versionTextView;
	private ImageView pushImageView;
	private ImageView noDownPicView;
	/**
	 * Stored push setting as a string. Empty or "0" shows the on icon and "1" shows the off icon,
	 * and the yes_ImageView click flips between "0" and "1".
	 */
	private String isPush;
	private RelativeLayout updateBtn;
	private RelativeLayout aboutView;
	/**
	 * Set true only by onResume when both credentials are non-empty, and set false by a confirmed
	 * logout. While it is true, the login button does nothing.
	 */
	private boolean loggedIn = false;
	/**
	 * Local JPEG path used as the share image. It stays null until initImagePath first runs.
	 */
	private String imgPath = null;
	/**
	 * Mirror of the isNoDown preference, which defaults to false. Only true selects the on icon
	 * when the panel is bound.
	 */
	private boolean isNoDown;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container is ignored and the layout root's own
		// layout_ attributes are not applied against it.
		view = inflater.inflate(R.layout.menu_rigth, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		weather_TextView = (TextView) view.findViewById(R.id.weather_TextView);
		weather_du_TextView = (TextView) view
				.findViewById(R.id.weather_du_TextView);
		weatherIcon = (ImageView) view.findViewById(R.id.weather_image);
		weather_icon_ImageView = (ImageView) view
				.findViewById(R.id.weather_icon_ImageView);

		titleTv = (TextView) view.findViewById(R.id.title);
		iconImg = (ImageView) view.findViewById(R.id.icon);
		loginOut = (TextView) view.findViewById(R.id.loginout);
		loginOut.setOnClickListener(clickListener);
		collectImageView = (ImageView) view.findViewById(R.id.collectImageView);
		collectImageView.setOnClickListener(clickListener);
		messageImageView = (ImageView) view.findViewById(R.id.messageImageView);
		messageImageView.setOnClickListener(clickListener);
		followImageView = (ImageView) view.findViewById(R.id.followImageView);
		followImageView.setOnClickListener(clickListener);
		updateBtn = (RelativeLayout) view.findViewById(R.id.set_four_layout);
		aboutView = (RelativeLayout) view.findViewById(R.id.set_five_layout);
		updateBtn.setOnClickListener(clickListener);
		aboutView.setOnClickListener(clickListener);
		// The shared header shows the settings title, and its icon is hidden for this panel.
		titleTv.setText(getResources().getString(R.string.action_settings));
		iconImg.setVisibility(View.GONE);
		loginBtn = (TextView) view.findViewById(R.id.loginImageView);
		loginBtn.setOnClickListener(clickListener);
		clearCacheTextView = (TextView) view.findViewById(R.id.clearCacheTextView); // 缓存大小
		// Cache size is shown on every bind and recomputed in onResume, so the label is refreshed
		// when the user comes back from another screen.
		long size = Utility.getTotalSizeOfFilesInDir(new File(Utility
				.getDiskCacheDir(MyApplication.context)));
		clearCacheTextView.setText(Utility.convertFileSize(size));
		clearFile = (RelativeLayout) view.findViewById(R.id.set_three_layout); // 清除缓存
		clearFile.setOnClickListener(clickListener);
		pushImageView = (ImageView) view.findViewById(R.id.yes_ImageView);
		pushImageView.setOnClickListener(clickListener);
		shareBtn = (RelativeLayout) view.findViewById(R.id.set_six);
		shareBtn.setOnClickListener(clickListener);
		isPush = PreferenceUtil.getValue(getActivity(), Constant.NODE,
				"ispush", "");
		// Empty counts as enabled, so push shows as on until the user turns it off and "1" is
		// stored.
		if (TextUtils.isEmpty(isPush) || isPush.equals("0")) {
			pushImageView.setImageResource(R.drawable.right_button_2_on2x);
		} else {
			pushImageView.setImageResource(R.drawable.right_button_2_off2x);
		}

		noDownPicView = (ImageView) view.findViewById(R.id.no_ImageView);
		noDownPicView.setOnClickListener(clickListener);
		// Defaults to false when the value was never saved.
		isNoDown = PreferenceUtil.getValue(getActivity(), Constant.NODE,
				"isNoDown", false);
		if (isNoDown) {
			noDownPicView.setImageResource(R.drawable.right_button_2_on2x);
		} else {
			noDownPicView.setImageResource(R.drawable.right_button_2_off2x);
		}

		versionTextView = (TextView) view.findViewById(R.id.aboutTextView);
		// The label reads "V " followed by the version name from Utility.
		versionTextView.setText("V " + Utility.getVersionName(getActivity()));

		// Row containers, labels and icons one to six, restyled by change(). Rows one and two are
		// highlighted by the no_ImageView and yes_ImageView toggles, and rows three to six by
		// their own layouts.
		onelayer = (RelativeLayout) view.findViewById(R.id.onelayer);
		twolayer = (RelativeLayout) view.findViewById(R.id.twolayer);
		threelayer = (RelativeLayout) view.findViewById(R.id.threelayer);
		fourlayer = (RelativeLayout) view.findViewById(R.id.fourlayer);
		fivelayer = (RelativeLayout) view.findViewById(R.id.fivelayer);
		sixlayer = (RelativeLayout) view.findViewById(R.id.sixlayer);
		tv1 = (TextView) view.findViewById(R.id.text1);
		tv2 = (TextView) view.findViewById(R.id.text2);
		tv3 = (TextView) view.findViewById(R.id.text3);
		tv4 = (TextView) view.findViewById(R.id.text4);
		tv5 = (TextView) view.findViewById(R.id.text5);
		tv6 = (TextView) view.findViewById(R.id.text6);

		iv1 = (ImageView) view.findViewById(R.id.set_one_icon_ImageView);
		iv2 = (ImageView) view.findViewById(R.id.set_two_icon_ImageView);
		iv3 = (ImageView) view.findViewById(R.id.set_three_icon_ImageView);
		iv4 = (ImageView) view.findViewById(R.id.set_four_icon_ImageView);
		iv5 = (ImageView) view.findViewById(R.id.set_five_icon_ImageView);
		iv6 = (ImageView) view.findViewById(R.id.set_six_icon);
	}

	/**
	 * One listener shared by every clickable view and dispatched on view id. Ids that are not
	 * listed fall through without effect.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.loginout:
				// Logout asks for confirmation first. Credentials are cleared only in the positive
				// button's handler.
				showAlertDialog("提示", "你确定要注销吗？",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 注销动作，统计用的用户名先留下
								String loginname = Constant.USERNAME;
								Constant.USERNAME = "";
								Constant.PASSWORS = "";
								// Both values were emptied just above, so this branch runs on
								// every confirm and the panel always drops back to the login
								// button.
								if (TextUtils.isEmpty(Constant.USERNAME)
										|| TextUtils.isEmpty(Constant.PASSWORS)) {
									loginBtn.setText("");
									loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_dl));
									loginOut.setVisibility(View.GONE);
									// Clearing loggedIn lets the login button open LoginActivity
									// again.
									loggedIn = false;
								}
								// 用户行为统计分析
								CNMLManager.getInstance().doUserBehaviorRequest(
										CNMLManager.getInstance().getOperateType(getActivity())[15],
										FusionCode.CITYNO, loginname, null);
							}
						}, new DialogInterface.OnClickListener() {
							// The negative and dismiss handlers are empty, so backing out leaves
							// the login state as it was.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}

						}, new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								
							}
						});

				break;
			case R.id.loginImageView:
				// Once onResume has marked the user logged in, this button stays inert until
				// logout resets loggedIn.
				if (!loggedIn) {
					openActivity(LoginActivity.class);
				}
				break;
			case R.id.no_ImageView:
				change(R.id.set_one_layout);
				// The stored preference decides the new state, not the field. After this case the
				// field still holds the value from before the toggle.
				isNoDown = PreferenceUtil.getValue(MyApplication.context,
						Constant.NODE, "isNoDown", false);
				// For example, stored true shows the off icon and saves false. Stored false, or no
				// saved value, shows the on icon and saves true.
				if (isNoDown) {
					noDownPicView.setImageResource(R.drawable.right_button_2_off2x);
					PreferenceUtil.saveValue(getActivity(), Constant.NODE,
							"isNoDown", false);
				} else {
					noDownPicView.setImageResource(R.drawable.right_button_2_on2x);
					PreferenceUtil.saveValue(getActivity(), Constant.NODE,
							"isNoDown", true);
				}
				
				break;
			case R.id.yes_ImageView:
				change(R.id.set_two_layout);
				isPush = PreferenceUtil.getValue(MyApplication.context,
						Constant.NODE, "ispush", "");
				// Empty or "0" means push is on, so this branch turns it off: stopPush, the off
				// icon, and "1" stored. Any other value resumes push and stores "0".
				if (TextUtils.isEmpty(isPush) || isPush.equals("0")) {
					// 关闭推送
					JPushInterface.stopPush(MyApplication.context);
					pushImageView
							.setImageResource(R.drawable.right_button_2_off2x);
					PreferenceUtil.saveValue(getActivity(), Constant.NODE,
							"ispush", "1");
				} else {
					pushImageView
							.setImageResource(R.drawable.right_button_2_on2x);
					// 开启推送
					JPushInterface.resumePush(MyApplication.context);
					PreferenceUtil.saveValue(getActivity(), Constant.NODE,
							"ispush", "0");
				}
				break;
			case R.id.set_three_layout:
				// Deletion is queued to handler as message 0 instead of running inline, and the
				// row is restyled in the same click.
				handler.sendEmptyMessage(0);
				change(R.id.set_three_layout);
				break;
			case R.id.set_four_layout:
				// Starts an asynchronous POST. The result is handled later in the callback inside
				// getUpdateData.
				getUpdateData(); // 获取后台的升级信息
				change(R.id.set_four_layout);
				break;
			case R.id.set_five_layout:
				change(R.id.set_five_layout);
				Intent intent = new Intent(getActivity(), AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.set_six:
				change(R.id.set_six);
				showShare();
				break;
			case R.id.collectImageView:
				// The collection and follow-up lists need both credentials non-empty. Otherwise
				// the login screen opens instead. The message list below opens without this check.
				if (TextUtils.isEmpty(Constant.USERNAME)
						|| TextUtils.isEmpty(Constant.PASSWORS)) {
					openActivity(LoginActivity.class);
				} else {
					openActivity(CollectListActivity.class);
				}
				break;
			case R.id.followImageView:
				if (TextUtils.isEmpty(Constant.USERNAME)
						|| TextUtils.isEmpty(Constant.PASSWORS)) {
					openActivity(LoginActivity.class);
				} else {
					Bundle bundle = new Bundle();
					// The review list is opened with the extra "flage" set to "0".
					bundle.putString("flage", "0");
					openActivity(ReviewListActivity.class, bundle);
				}

				break;
			case R.id.messageImageView:
				openActivity(NotifyListActivity.class);
				break;
			}
		}
	};

	/**
	 * Highlights the row matching id and resets the other five. The highlighted container gets
	 * right_kuang_dixg2x, white text and its _djxg2x icon, and the rest get the _no background,
	 * right_txt_color and plain icons. clearCacheTextView turns white only for row three, and
	 * versionTextView only for row five. An id outside the six cases changes nothing. For example,
	 * change(R.id.set_four_layout) lights only fourlayer, tv4 and iv4.
	 */
	public void change(int id) {
		switch (id) {
		case R.id.set_one_layout:
			onelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x);
			twolayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			threelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			fourlayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			fivelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			sixlayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			tv1.setTextColor(getResources().getColor(R.color.white));
			tv2.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv3.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv4.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv5.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv6.setTextColor(getResources().getColor(R.color.right_txt_color));
			clearCacheTextView.setTextColor(getResources().getColor(
					R.color.right_txt_color));
			versionTextView.setTextColor(getResources().getColor(
					R.color.right_txt_color));
			iv1.setImageResource(R.drawable.right_icon_1_djxg2x);
			iv2.setImageResource(R.drawable.right_icon22x);
			iv3.setImageResource(R.drawable.right_icon_32x);
			iv4.setImageResource(R.drawable.right_icon_42x);
			iv5.setImageResource(R.drawable.right_icon_52x);
			iv6.setImageResource(R.drawable.right_icon_62x);
			break;
		case R.id.set_two_layout:
			onelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			twolayer.setBackgroundResource(R.drawable.right_kuang_dixg2x);
			threelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			fourlayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			fivelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			sixlayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			tv1.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv2.setTextColor(getResources().getColor(R.color.white));
			tv3.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv4.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv5.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv6.setTextColor(getResources().getColor(R.color.right_txt_color));
			clearCacheTextView.setTextColor(getResources().getColor(
					R.color.right_txt_color));
			versionTextView.setTextColor(getResources().getColor(
					R.color.right_txt_color));
			iv1.setImageResource(R.drawable.right_icon_12x);
			iv2.setImageResource(R.drawable.right_icon_2_djxg2x);
			iv3.setImageResource(R.drawable.right_icon_32x);
			iv4.setImageResource(R.drawable.right_icon_42x);
			iv5.setImageResource(R.drawable.right_icon_52x);
			iv6.setImageResource(R.drawable.right_icon_62x);
			break;
		case R.id.set_three_layout:
			onelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			twolayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			threelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x);
			fourlayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			fivelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			sixlayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			tv1.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv2.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv3.setTextColor(getResources().getColor(R.color.white));
			tv4.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv5.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv6.setTextColor(getResources().getColor(R.color.right_txt_color));
			clearCacheTextView.setTextColor(getResources().getColor(
					R.color.white));
			versionTextView.setTextColor(getResources().getColor(
					R.color.right_txt_color));
			iv1.setImageResource(R.drawable.right_icon_12x);
			iv2.setImageResource(R.drawable.right_icon22x);
			iv3.setImageResource(R.drawable.right_icon_3_djxg2x);
			iv4.setImageResource(R.drawable.right_icon_42x);
			iv5.setImageResource(R.drawable.right_icon_52x);
			iv6.setImageResource(R.drawable.right_icon_62x);
			break;
		case R.id.set_four_layout:
			onelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			twolayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			threelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			fourlayer.setBackgroundResource(R.drawable.right_kuang_dixg2x);
			fivelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			sixlayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			tv1.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv2.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv3.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv4.setTextColor(getResources().getColor(R.color.white));
			tv5.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv6.setTextColor(getResources().getColor(R.color.right_txt_color));
			clearCacheTextView.setTextColor(getResources().getColor(
					R.color.right_txt_color));
			versionTextView.setTextColor(getResources().getColor(
					R.color.right_txt_color));
			iv1.setImageResource(R.drawable.right_icon_12x);
			iv2.setImageResource(R.drawable.right_icon22x);
			iv3.setImageResource(R.drawable.right_icon_32x);
			iv4.setImageResource(R.drawable.right_icon_4_djxg2x);
			iv5.setImageResource(R.drawable.right_icon_52x);
			iv6.setImageResource(R.drawable.right_icon_62x);
			break;
		case R.id.set_five_layout:
			onelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			twolayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			threelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			fourlayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			fivelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x);
			sixlayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			tv1.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv2.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv3.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv4.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv5.setTextColor(getResources().getColor(R.color.white));
			tv6.setTextColor(getResources().getColor(R.color.right_txt_color));
			clearCacheTextView.setTextColor(getResources().getColor(
					R.color.right_txt_color));
			versionTextView
					.setTextColor(getResources().getColor(R.color.white));
			iv1.setImageResource(R.drawable.right_icon_12x);
			iv2.setImageResource(R.drawable.right_icon22x);
			iv3.setImageResource(R.drawable.right_icon_32x);
			iv4.setImageResource(R.drawable.right_icon_42x);
			iv5.setImageResource(R.drawable.right_icon_5_djxg2x);
			iv6.setImageResource(R.drawable.right_icon_62x);
			break;
		case R.id.set_six:
			onelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			twolayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			threelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			fourlayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			fivelayer.setBackgroundResource(R.drawable.right_kuang_dixg2x_no);
			sixlayer.setBackgroundResource(R.drawable.right_kuang_dixg2x);
			tv1.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv2.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv3.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv4.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv5.setTextColor(getResources().getColor(R.color.right_txt_color));
			tv6.setTextColor(getResources().getColor(R.color.white));
			clearCacheTextView.setTextColor(getResources().getColor(
					R.color.right_txt_color));
			versionTextView.setTextColor(getResources().getColor(
					R.color.right_txt_color));
			iv1.setImageResource(R.drawable.right_icon_12x);
			iv2.setImageResource(R.drawable.right_icon22x);
			iv3.setImageResource(R.drawable.right_icon_32x);
			iv4.setImageResource(R.drawable.right_icon_42x);
			iv5.setImageResource(R.drawable.right_icon_52x);
			iv6.setImageResource(R.drawable.right_icon_6_djxg2x);
			break;
		}
	}

	/**
	 * Handles the cache-clear request queued by the set_three_layout click. Only what == 0 is
	 * acted on, and other messages are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 清除缓存
				try {
					// Any exception during deletion shows the failure toast and leaves the size
					// label as it was. On success the label is set straight to "0M" rather than
					// recomputed.
					Utility.delAllFile(Utility
							.getDiskCacheDir(MyApplication.context));
					showToast(MyApplication.context, "清除缓存成功");
					clearCacheTextView.setText("0M");
				} catch (Exception e) {
					showToast(MyApplication.context, "清除缓存失败");
				}
				break;

			}
		}
	};

	/**
	 *  准备数据
	 */
	private void initImagePath() {
		// imgPath is assigned before any file work, so showShare gets a path even if writing the
		// icon fails.
		try {
			imgPath = Utility.getDiskCacheDir(MyApplication.context)
					+ "/icon.jpg";
			File file = new File(imgPath);
			// The icon is written only when the file is missing, and an existing icon.jpg is
			// reused as is. When it is created, icon_96 is decoded and compressed as JPEG at
			// quality 100.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_96);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享功能
	 */
	private void showShare() {
		// Must run first so that imgPath is set before setImagePath reads it.
		initImagePath();
		String downLoadUrl = getString(R.string.share_download_url);
		String shareMsg = getString(R.string.share_message_str);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl跳转链接
		oks.setTitleUrl(downLoadUrl);
		// text是分享文本
		oks.setText(shareMsg + " " + downLoadUrl);
		// imagePath是图片的本地路径
		oks.setImagePath(imgPath);
		// The same download URL serves as the title link, content URL and site URL. The body text
		// is the share message, a space, then that URL.
		oks.setUrl(downLoadUrl);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(downLoadUrl);

		// 启动分享GUI
		oks.show(getActivity());
	}

	/**
	 *   获取更新的数据
	 */
	public void getUpdateData() {
		// The request parameters are the JSON {cityNo, mobileOs: "02"}. They are turned into a
		// string by Utility.jsonToStr and appended to FORCEUPDATE_URL, so they travel in the URL
		// of the POST.
		JSONObject json = new JSONObject();
		try {
			json.put("cityNo", FusionCode.CITYNO);
			json.put("mobileOs", "02");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.FORCEUPDATE_URL + Utility.jsonToStr(json),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A prompt appears only when the response has success true, an obj with
						// version, and a non-empty apkPath. If any of these is missing or false,
						// the callback ends without a message, and a JSONException is only
						// printed.
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("success")) {
								boolean success = jsonObject
										.getBoolean("success");
								if (success) {
									if (jsonObject.has("obj")) {
										JSONObject content = jsonObject
												.getJSONObject("obj");
										if (content.has("version")) {
											String version = content
													.getString("version");
											String localVersion = Utility
													.getVersionName(getActivity());
											// 弹出对话框
											String apkPath = null;
											if (content.has("apkPath")) {
												apkPath = content
														.getString("apkPath");
											}
											if (!TextUtils.isEmpty(apkPath)) {
												// matchVersion compares the local version name with
												// the server's. Element 0 selects the forced path
												// and is checked first, element 1 selects the
												// optional path, and when neither is set the
												// up-to-date toast is shown.
												boolean[] isNeedUpdate = Utility
														.matchVersion(
																localVersion,
																version);
												String msg = getString(R.string.dialog_update_tip);
												// Every "##" in the tip string is replaced by the
												// app name.
												msg = msg.replace("##",
														getString(R.string.app_name));
												if (isNeedUpdate[0]) {
													// 强制更新
													final String apkFile = apkPath;
													AlertDialogUtil
															.getInstance()
															.showSingleAlertDialg(
																	getActivity(),
																	msg,
																	new Handler() {
																		@Override
																		public void handleMessage(
																				android.os.Message msg) {
																			super.handleMessage(msg);
																			// Only what == 1 acts. apkPath opens in a browser,
																			// then System.exit ends the process, so the app does
																			// not continue on the old version.
																			if (msg.what == 1) {
																				Utility.startBrowser(
																						getActivity(),
																						apkFile);
																				System.exit(0);
																				android.os.Process.killProcess(android.os.Process.myPid());
																			}
																		}
																	});
												} else if (isNeedUpdate[1]) {
													// 可选更新
													final String apkFile = apkPath;
													AlertDialogUtil
															.getInstance()
															.showAlertDialg(
																	getActivity(),
																	msg,
																	new Handler() {
																		@Override
																		public void handleMessage(
																				android.os.Message msg) {
																			super.handleMessage(msg);
																			// Optional update: the same browser launch on what
																			// == 1, but the app keeps running.
																			if (msg.what == 1) {
																				Utility.startBrowser(
																						getActivity(),
																						apkFile);
																			}
																		}
																	});

												} else {

													showToast(getActivity(),
															"当前是最新版本");
												}
											}
										}
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure closes any progress dialog through dissDialog and
						// shows a network-error toast.
						dissDialog();
						showToast(getActivity(), "网络访问异常");
					}
				}, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recomputed on each resume, so a size changed while another screen was open is reflected
		// here.
		long size = Utility.getTotalSizeOfFilesInDir(new File(Utility
				.getDiskCacheDir(MyApplication.context)));
		clearCacheTextView.setText(Utility.convertFileSize(size));
        LogUtil.e("ddd", "onResume");
		// If either credential is empty, only the button face is reset here. loggedIn and the logout
		// link are left as they are.
		if (TextUtils.isEmpty(Constant.USERNAME)
				|| TextUtils.isEmpty(Constant.PASSWORS)) {
			loginBtn.setText("");
			loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_dl));
		} else {
			// With both credentials present, loggedIn blocks the login button, the welcome text
			// replaces the button image, and the logout link appears.
			loggedIn = true;
			loginBtn.setText("欢迎登录走进淮安区新闻客户端");
			loginBtn.setTextColor(getResources().getColor(R.color.right_txt_color));
			loginOut.setVisibility(View.VISIBLE);
			loginBtn.setBackgroundDrawable(null);
			// Constant.isPass ends up false whenever credentials are present on resume.
			if (Constant.isPass) {
				Constant.isPass = false;
			}
		}
	}

	/**
	 * 天气接口
	 */
	private void getWeather() {
		// Sends a GET to WEATHER_URL. JsonController parses the body into a WeatherEntity, and
		// when that is non-null the temperature label becomes temp1, "~", temp2 and the weather
		// label gets the description. A failed request leaves both labels untouched.
		HttpUtils utils = MyApplication.getInstance().getHttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, Constant.WEATHER_URL,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						WeatherEntity entity = (WeatherEntity) JsonController
								.getInstance().getWeatherInfo(getActivity(),
										responseInfo.result);
						if (entity != null) {
							String img2 = entity.getWeatherinfo().getImg2();
							img2.substring(0, img2.indexOf("."));
							weather_du_TextView.setText(entity.getWeatherinfo()
									.getTemp1()
									+ "~"
									+ entity.getWeatherinfo().getTemp2());
							weather_TextView.setText(entity.getWeatherinfo()
									.getWeather());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				}, null);
	}
}
