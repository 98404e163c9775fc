/*
 * Shows one posted microblog entry passed in through the launching Intent, and loads its comments
 * from the server into a list below it. initView reads the ReleaseInfo from the extras, fills the
 * header, body text, time and image, then starts the comment request, whose callback fills the
 * shared list and resizes the ListView. Other methods POST a favourite toggle or a new comment
 * with signed JSON bodies and react to numeric result codes. All network callbacks update views,
 * so they depend on initView having bound those views first.
 */
package com.torrara.huaian.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.adapter.RemindSelectAdapter;
import com.torrara.huaian.adapter.commentAdapter;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.entity.jsonentity.CommentInfo;
import com.torrara.huaian.entity.jsonentity.CommentListInfo;
import com.torrara.huaian.entity.jsonentity.ReleaseInfo;
import com.torrara.huaian.ui.base.BaseActivity;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.torrara.huaian.widget.MarqueeText;
import com.torrara.huaian.widget.SingleLayoutListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 微博发布详情页
 */
public class FaBuDetailActivity extends BaseActivity {
	public TextView commentNum;// 评论总数
	public TextView likeNum; // 喜欢的个数
	public ImageView likeImg;// 喜欢图片
	private ImageView fhbuttonLayout;
	public TextView fromwhere,timeTextView;
	public LinearLayout likeView;
	private Button commendRetryBtn;
	private SingleLayoutListView comList;
	private View refresh;
	private View loading;
	private LinearLayout layout_pl;
	private RelativeLayout loadLayout;
	private RelativeLayout noneLayout;
	private Button refreshBtn;
	private LinearLayout linear_bottom_edit;
	private ScrollView scrollView;
	public LinearLayout commentView;
	private LinearLayout menu, moreLayout, moreTextLayout;
	public TextView contentTextView;
	public ImageView headImageView;
	private EditText editText;
	private TextView detailTitleMT, mTimeTV, mSourceTV;
	private RelativeLayout ivTitleBg;
	private MarqueeText ivTitleName;
	private ImageView ivTitleBtnLeft, ivTitleBtnRight,fxbtn,scBtn,ztBtn;
	private PopupWindow arrowPopupWindow;
	private View arrowView;
	private TextView commentTV;
	private ImageView commentIV;
	private boolean sendFavRequest = false,hideFavFlag = false;
	private String iscollect = "0";// 收藏状态：0 未收藏，1 已收藏
	private String articleId = "", newsDes, title, shareURL,imgUrl,id;
	private String fun = "", style = "", columnId = "";
	private WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
	private TextView textSizeTV;// 字体大小
	private Bundle bundle;
	private List<String> textSizeBgList = new ArrayList<String>();
	private boolean hideBtnFlag = false;
	private List<CommentInfo> list = new ArrayList<CommentInfo>();
	private int pageIndex=1;
	private ImageView gtBtn;
	private commentAdapter comadpter;
	private String sn,op;
	private View fontView,fontView2;
	private boolean pushFlag=false; //默认不通过推送跳转
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fa_bu_detail);
		initView();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		bundle=intent.getExtras();
	}

	@Override
	public void initView() {
		bundle = getIntent().getExtras();
		// The "obj" extra is required: the user, text, date and picture fields below all come from
		// it.
		ReleaseInfo obj = (ReleaseInfo) bundle.getSerializable("obj");
		id = bundle.getString("ID");
		System.out.println(id);
		headImageView = (ImageView) this.findViewById(R.id.img);
		TextView title_hint = (TextView) this.findViewById(R.id.title_hint);
		title_hint.setText("微博在线");
		title_hint.setText( obj.getUser().getName());
		ImageView touxImageView = (ImageView) this.findViewById(R.id.touxiang);
		String avatarPath = obj.getUser().getAvatarLarge();
		if (!TextUtils.isEmpty(avatarPath)) {
			MyApplication.getInstance().getBitmapUtils()
					.display(touxImageView, avatarPath);
		}

		contentTextView = (TextView) findViewById(R.id.contentTextView);
		timeTextView = (TextView) findViewById(R.id.time);
		fromwhere = (TextView) findViewById(R.id.fromWhere);
		// calDataSpace returns null when the date cannot be parsed, which is why the fallback
		// string resource is shown in that case.
		String timeStr = calDataSpace( obj.getCreatedAt());
		if (timeStr == null) {
			timeTextView.setText(R.string.rqjxcw_str);
		} else {
			timeTextView.setText(timeStr);
		}
		
    	// For a repost the shown text is the reposted text, a dashed separator, then the poster's
    	// own text; without a reposted text only the own text is shown.
    	if(obj.getRetweetedStatus()!=null){
    		if(obj.getRetweetedStatus().getText()!=null){
    			contentTextView.setText(obj.getRetweetedStatus().getText()+"--------"+obj.getText());
    		}else{
    			contentTextView.setText(obj.getText());
    		}
    		
    	}else{
    		contentTextView.setText(obj.getText());
    	}
		fromwhere.setText(getString(R.string.lz)
				+ obj.getUser().getScreenName());
		
		String imagePath = obj.getBmiddlePic();
		// The middle-size picture view is hidden when there is no picture URL, so an empty image
		// area never appears.
		if(!TextUtils.isEmpty(imagePath)){
			headImageView.setVisibility(View.VISIBLE);
			MyApplication.getInstance().getBitmapUtils()
			.display(headImageView, imagePath);
		}else{
			headImageView.setVisibility(View.GONE);
		}
		
		
		hideBtnFlag = bundle.getBoolean("hideBtnFlag", false);
		// An absent "hideflag" key yields false.
		hideFavFlag = bundle.containsKey("hideflag") ? bundle.getBoolean("hideflag", false) : false;
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		ivTitleName = (MarqueeText) findViewById(R.id.ivTitleName);
		ivTitleName.setText("微发布");
		ivTitleBtnLeft = (ImageView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ivTitleBtnRight = (ImageView) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setVisibility(View.GONE);
		// The request is asynchronous, so its callback runs after initView has gone on to create
		// comList and comadpter below.
		getHttppData();
		comList = (SingleLayoutListView) findViewById(R.id.list_comment);
		comadpter = new commentAdapter(this, list);
		comList.setAdapter(comadpter);
		
		// Paging and pull-to-refresh are turned off, so this screen shows only the first page of
		// comments.
		comList.setCanLoadMore(false);
		comList.setCanRefresh(false);

	}
	@SuppressLint("SimpleDateFormat")
	public String calDataSpace(String startDate) {
		long end_date, start_date, space_date;

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s;
		try {
			Date d1 = df.parse(startDate);
			Date d2 = new Date();
			start_date = d1.getTime();
			end_date = d2.getTime();

			// A timestamp later than the device clock gets the bjrqcw_str resource string instead
			// of a negative difference.
			if (end_date >= start_date) {
				// 毫秒差
				space_date = end_date - start_date;
				// The comparisons are strict: exactly 24 hours falls through to the hour branch
				// and gives "24时前".
				if (space_date > 24 * 60 * 60 * 1000) {// 天
					s = (space_date / (24 * 60 * 60 * 1000))+"天前";
				} else if (space_date > 60 * 60 * 1000) {// 时
					s = (space_date / (60 * 60 * 1000))+"时前";
				} else if (space_date > 60 * 1000) {// 分
					s = (space_date / (60 * 1000))+"分钟前";
				} else if (space_date > 1 * 1000) {// 秒
					s = (space_date / (1000))+"秒前";
				} else {
					// Differences of one second or less are all reported as one second.
					s = "1秒前";
				}
			} else {
				s = getString(R.string.bjrqcw_str);
			} 
		} catch (ParseException e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}

	/**
	 * 设置listview 的高度
	 */

	public void setListViewHeight() {
		int col = list.size();
		int tempHeight = col * Utility.dip2px(this, 85);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) comList.getLayoutParams();
		lp.height = tempHeight;
		comList.setLayoutParams(lp);
		
	}

	// 发送过收藏请求时设置返回码
	private void setResultCode() {
		if (sendFavRequest) {
			setResult(2000);
		}
	}

	/**
	 * Fetches page pageIndex of comments (10 per page) for the post id from the extras. The JSON
	 * parameters are serialised by Utility.jsonToStr and appended to the list URL of a GET
	 * request.
	 */
	public void getHttppData() {
		String strUrl ;
		JSONObject params = new JSONObject(); // 定义JSONObject对象
		try {
			params.put("cityId",
					FusionCode.CITYNO);
			params.put("weiboid",
					id);
			params.put("curpage", pageIndex);
			params.put("psize", 10); // 放入一个整型数据
		} catch (Exception e) {
			e.printStackTrace(); // 捕获异常
		}
		strUrl = Constant.COMMENT_FABU_LIST+ Utility.jsonToStr(params);
		MyApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.GET, strUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// JsonController returns null when the response could not be parsed, a String in
				// some other cases, and a CommentListInfo on success.
				Object object = JsonController.getInstance(). getFaBuCommentList(FaBuDetailActivity.this, responseInfo.result);
					try {
						if (object == null) {
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
						} else {
							if (object instanceof String) {
							} else {
								CommentListInfo cli=(CommentListInfo) object;
								// The list is cleared before adding, so each response replaces the
								// shown comments rather than appending a page.
								list.clear();
								list.addAll(cli.getObj());
								// The height must follow the new list size, or the ScrollView
								// would cut off rows or leave blank space.
								setListViewHeight();
								if (list != null) {
									comadpter.notifyDataSetChanged();

								}
							}
						}
						scrollView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showLongToast(getResources().getString(R.string.network_warn));
			}
		}, null);
		
	}
	/**
	 * 收藏
	 */
	public void getCollectHttppData( ) {
		
		String strUrl ;
		JSONObject params = new JSONObject();
		try {
			params.put("loginname", Constant.USERNAME);
			params.put("pwd", Constant.PASSWORS);
			params.put("cityNo",
					FusionCode.CITYNO);
			params.put("columnId", columnId);
			params.put("conId", articleId);
			params.put("ip", Utility.getIp(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		strUrl = Constant.COLLECT_URL;
		MyApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, strUrl, Utility.signBody(params), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Set on any server response, whatever the code, so setResultCode reports it to
				// the caller.
				sendFavRequest = true;
				dissDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (2000 == jsonObject.getInt("code")) {
							showToast();
								// iscollect and the button background are kept in step with the
								// server's answer so the star matches the stored state.
								iscollect = "1";
								scBtn.setBackgroundResource(R.drawable.collected);
								if (null != arrowPopupWindow) {
									arrowPopupWindow.dismiss();
								}
					} else if (1003 == jsonObject.getInt("code")) {
						showToast(FaBuDetailActivity.this, "取消收藏");
						iscollect = "0";
						scBtn.setBackgroundResource(R.drawable.details_inpop_no_collect_xml);
						if (null != arrowPopupWindow) {
							arrowPopupWindow.dismiss();
						}
					} else if (1004 == jsonObject.getInt("code")) {
						showToast(FaBuDetailActivity.this,"用户名密码错误");
					} else {
						showToast(FaBuDetailActivity.this, "请求参数出错,请联系厂商");
					}
				} catch (Exception e) {
					// A body that is not JSON or has no integer "code" lands here.
					showToast(FaBuDetailActivity.this, "解析数据异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast(FaBuDetailActivity.this, "网络异常");
				
				dissDialog();
			}
		}, null);
	}
	/**
	 * 评论上传
	 */
	public void getCommentHttppData() {
		String strUrl  ;// 网络地址
		JSONObject params = new JSONObject(); // 定义JSONObject对象
		try {
			params.put("ip", Utility.getIp(this));
			params.put("cityId", FusionCode.CITYNO);
			params.put("conId", articleId);
			params.put("summary", editText.getText().toString());
			if (!TextUtils.isEmpty(Constant.USERNAME)) {

				params.put("loginname", Constant.USERNAME);
				params.put("pwd", Constant.PASSWORS);
			}
		} catch (Exception e) {
			e.printStackTrace(); // 捕获异常
		}

		strUrl = Constant.COMMENT_URL;
		MyApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST, strUrl, Utility.signBody(params), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissDialog();
				try {
					if (responseInfo.result == null) {
						showToast(FaBuDetailActivity.this, "网络访问异常");
					} else {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						// Code 1003 means the comment was accepted and waits for moderation, so
						// the input box is emptied.
						if (1003 == jsonObject.getInt("code")) {
							showToast(FaBuDetailActivity.this, "评论成功，请等待管理员审核");
							editText.setText("");
						} else if (1004 == jsonObject.getInt("code")) {
							showToast(FaBuDetailActivity.this, "请登录");
						} else {
							showToast(FaBuDetailActivity.this, "请求参数出错,请联系厂商");
						}
					}
				} catch (Exception e) {
					showToast(FaBuDetailActivity.this, "解析数据异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast(FaBuDetailActivity.this, "网络异常");
				dissDialog();
			}
		}, null);

	}
	/**
	 * 弹出的提示对话框
	 */
	public void ShowRemindDialog(String textStr, List<String> list) {
		try {
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.dialog_area_list_layout, null);
			((TextView) v.findViewById(R.id.dialog_title)).setText(textStr);
			((ListView) v.findViewById(R.id.listView1)).setAdapter(new RemindSelectAdapter(this, list));
			((ListView) v.findViewById(R.id.listView1)).setOnItemClickListener(itemClickListener);
			dialog = new Dialog(this, R.style.dialogNeed);
			dialog.setContentView(v);
			dialog.show();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A refresh always starts again from the first page.
			pageIndex = 1;
				getHttppData();
		}
	};
	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Moves to the next page; since getHttppData replaces the list, the new page takes the
			// place of the old one.
			pageIndex ++;
			getHttppData();
		}
	};
	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows the loading view in place of the retry view before asking again, the reverse
			// of what a failed load does.
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			getHttppData();
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only request code 100 is handled: result 100 or 101 reloads the comment list, and
			// any other result changes nothing.
			if (resultCode == 100&& 100 == requestCode) {
				
				getHttppData();
			}else if (resultCode == 101&& 100 == requestCode) {
				getHttppData();
				
			}
			// Exceptions from the reload or from the superclass are caught and printed so a
			// returning screen cannot end this one.
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
	
			}

		}
	};
	public Dialog dialog;
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Every position goes to the default branch, so tapping any row just closes the
			// dialog.
			switch (position) {

			default:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			}

		}
	};

	/**
	 * 吐司
	 */
	private void showToast() {//显示自定义 toast
		View layout = getLayoutInflater().inflate(R.layout.toast_view, null);
		Toast toast = new Toast(this);
		TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
		
		// 提示文字在"功"字处拆分，前半部分用大号字显示
		String collectionText = getString(R.string.toast_collection);
		// The text is split after the first "功"; the part up to it is shown in an h2 heading. If
		// the character is missing, indexOf gives -1, so the heading is empty and the whole text
		// is shown as plain text.
		String s1 = collectionText.substring(0, collectionText.indexOf("功") + 1);
		String s2 = collectionText.substring(collectionText.indexOf("功") + 1);
		String str="<h2>"+s1+"</h2>"+s2;
		toastText.setText(Html.fromHtml(str));
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
}
