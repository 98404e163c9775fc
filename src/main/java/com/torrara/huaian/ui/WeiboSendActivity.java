/*
 * Lets the user write a comment on one item and post it to the server. The item id arrives in the
 * launching intent's extras. A text watcher keeps a remaining-characters label up to date,
 * counting down from 140. The send button checks that the input is not blank, shows a progress
 * dialog and calls getHttppData. That method posts a signed JSON body and maps the server's
 * numeric code to a toast. The activity closes only when the server reports success.
 */
package com.torrara.huaian.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.ui.base.BaseActivity;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboSendActivity extends BaseActivity
{
	private Button btn_cancle, btn_send;
	private TextView textView_left;// 剩余字数
	private TextView textView_nickname;// 昵称
	private EditText editText_content;
	/**
	 * Resource text containing the placeholder "###", which is replaced by the remaining count
	 * each time the label is redrawn.
	 */
	private String leftString;// 中间字符串
	private String content = "";// 输入的内容
	private String id;
	private Bundle bundle;
	/**
	 * Base for the remaining count. The count is not capped, so 150 typed characters show -10.
	 */
	private int currentCount = 140;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_share_layout);
		initView();
	}
	
	@Override
	public void initView()
	{
		super.initView();
		leftString = getResources().getString(R.string.reading_wordsleft);
		bundle = this.getIntent().getExtras();
		// The launching intent must carry extras, otherwise bundle is null. The id is sent as
		// webId.
		id = bundle.getString("id");
		btn_cancle = (Button) findViewById(R.id.button_cancle);
		btn_send = (Button) findViewById(R.id.button_send);
		btn_cancle.setOnClickListener(clickListener);
		btn_send.setOnClickListener(clickListener);

		textView_left = (TextView) findViewById(R.id.textview_share_left);
		textView_nickname = (TextView) findViewById(R.id.textview_username);
		editText_content = (EditText) findViewById(R.id.editText_content);

		textView_left
				.setText(leftString.replace("###", currentCount + ""));
		editText_content.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Counts every character in the field, spaces included: 20 typed characters show
				// 120.
				textView_left
						.setText(leftString.replace("###", (currentCount - s.toString().length()) + ""));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.button_cancle:
				finish();
				break;
			case R.id.button_send:
				// The trimmed copy is used only for the emptiness check, so whitespace-only input
				// gets the toast. getHttppData reads the field again and sends its text untrimmed.
				String content = editText_content.getText().toString().trim();
				if (TextUtils.isEmpty(content))
				{
					showToast(WeiboSendActivity.this, "请输入评论内容");
				}
				else
				{
					// Both request callbacks dismiss this dialog before doing anything else.
					showDialog();
					getHttppData();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds the comment request from the device IP, city number, item id, typed text and the
	 * login name and password constants. It posts the body through the shared HttpUtils. A failure
	 * while building params is only logged, so the request still goes out with whatever keys were
	 * already added.
	 */
	public void getHttppData()
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("ip", Utility.getIp(this));
			
		
			params.put("cityId", FusionCode.CITYNO);
			params.put("webId", id);
			params.put("summary", editText_content.getText().toString());
			params.put("loginname",Constant.USERNAME);
			params.put("pwd", Constant.PASSWORS);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.WEIBO_SHARE_URL, Utility.signBody(params), new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				dissDialog();
				String json = responseInfo.result;
				
				try
				{
					if (TextUtils.isEmpty(json))
					{
						showToast(WeiboSendActivity.this, "请求参数出错,请联系厂商");
					}
					else
					{
						JSONObject jsonObject = new JSONObject(json);
						
						// getString throws when the "code" key is absent, and the outer catch then
						// shows the network error toast.
						String code = jsonObject.getString("code");
						if (TextUtils.isEmpty(code))
						{
							showToast(WeiboSendActivity.this, "请求参数出错,请联系厂商");
						}
						else
						{
							try
							{
								// getInt also accepts a numeric string. 2000 closes the screen,
								// 1004 asks the user to log in, and any other code shows the
								// parameter error toast.
								if (2000 == jsonObject.getInt("code"))//返回成功
								{
									showToast(WeiboSendActivity.this, "评论成功");
									WeiboSendActivity.this.finish();
								}
								else if (1004 == jsonObject.getInt("code"))//未登录
								{
									showToast(WeiboSendActivity.this, "请先登录");
								}
								else
								{
									showToast(WeiboSendActivity.this, "请求参数出错,请联系厂商");
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
								showToast(WeiboSendActivity.this, "解析数据异常");
							}

						}
					}
				}
				catch (Exception e)
				{
					showToast(WeiboSendActivity.this, "网络访问异常");

				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				dissDialog();
				showToast(WeiboSendActivity.this, "网络访问异常");
			}
		}, null);
	}
}
