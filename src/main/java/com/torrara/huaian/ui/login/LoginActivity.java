/*
 * Validates the two fields, shows the progress dialog and posts the city number, trimmed user name
 * and password as one signed form field. Every reply path dismisses the dialog first. Code 2000
 * stores the credentials in Constant and finishes with result 100; another code toasts the
 * server's msg, an unreadable reply toasts a parse error, and a network failure toasts the network
 * warning.
 */
package com.torrara.huaian.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.ui.base.BaseActivity;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/** Signs in through LOGIN_URL; on success Constant holds the user and the result is 100. */
public class LoginActivity extends BaseActivity {
	private EditText userNameEditText;
	private EditText passwordEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	@Override
	public void initView() {
		userNameEditText = (EditText) findViewById(R.id.userNameEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		findViewById(R.id.backImageView).setOnClickListener(clickListener);
		findViewById(R.id.loginButton).setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backImageView:
				finish();
				break;
			case R.id.loginButton:
				// Only the user name is trimmed; the password is sent exactly as typed.
				String userName = userNameEditText.getText().toString().trim();
				String password = passwordEditText.getText().toString();
				// With both fields empty only the user-name prompt appears, and no request is sent
				// until both checks pass.
				if (TextUtils.isEmpty(userName)) {
					showShortToast("请输入用户名");
				} else if (TextUtils.isEmpty(password)) {
					showShortToast("请输入密码");
				} else {
					showDialog();
					getLoginHttpData(userName, password);
				}
				break;
			default:
				break;
			}
		}
	};

	private void getLoginHttpData(final String userName, final String password) {
		JSONObject params = new JSONObject();
		// If a put fails, the trace is printed and the request still goes out with the fields
		// added so far.
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("loginname", userName);
			params.put("pwd", password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// signBody carries the JSON as the body field sign, so the password stays out of the URL.
		MyApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
				Constant.LOGIN_URL, Utility.signBody(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// getInt throws when code is missing or not numeric, which ends in the
							// parse-error toast.
							if (jsonObject.getInt("code") == 2000) {
								Constant.USERNAME = userName;
								Constant.PASSWORS = password;
								// NewDetailActivity reloads on result 100.
								setResult(100);
								finish();
							} else {
								showShortToast(jsonObject.optString("msg"));
							}
						} catch (Exception e) {
							showShortToast("解析数据异常");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissDialog();
						showShortToast(getResources().getString(R.string.network_warn));
					}
				}, null);
	}
}
