/*
 * Reads the InteractionObj from the intent, shows its title and summary, and fetches its options
 * into a plain list. Tapping an option posts a signed vote carrying the device's ANDROID_ID and
 * the account in Constant. On code 2000 it sets isVote in the result intent and fetches the
 * options again with their counts. The options list and the adapter's strings are kept at the same
 * indexes, so a tap position maps to its option id.
 */
package com.torrara.huaian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.entity.jsonentity.InteractionDetailEntity;
import com.torrara.huaian.entity.jsonentity.InteractionDetailObj;
import com.torrara.huaian.entity.jsonentity.InteractionObj;
import com.torrara.huaian.ui.base.BaseActivity;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The interaction of extra "interactionObj" with its options; tapping one votes and then shows
 * the counts. It always answers 100, with isVote true once a vote went through.
 */
public class InteractionDetailActivity extends BaseActivity {
	/**
	 * Must be in the extras under interactionObj; every request reads its id.
	 */
	private InteractionObj interactionObj;
	/**
	 * Replaced by each reply and read by tap position, so it must stay in the adapter's order.
	 */
	private List<InteractionDetailObj> options = new ArrayList<InteractionDetailObj>();
	private ArrayAdapter<String> optionAdapter;
	/**
	 * One intent is reused for both results, so the later setResult replaces the earlier one.
	 */
	private Intent resultIntent = new Intent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_detail);
		initView();
	}

	@Override
	public void initView() {
		interactionObj = (InteractionObj) getIntent().getExtras().getSerializable("interactionObj");
		resultIntent.putExtra("isVote", false);
		// Set at once, so leaving before voting still answers 100 with isVote false.
		setResult(100, resultIntent);
		((TextView) findViewById(R.id.titleTextView)).setText(interactionObj.getTitle());
		((TextView) findViewById(R.id.summaryTextView)).setText(interactionObj.getSummary());
		findViewById(R.id.backImageView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Starts empty; each reply clears it and adds one string per option.
		optionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		ListView optionListView = (ListView) findViewById(R.id.optionListView);
		optionListView.setAdapter(optionAdapter);
		optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position maps straight onto options because nothing in this code adds a header
				// to this ListView.
				vote(options.get(position).getId());
			}
		});
		getHttppData(false);
	}

	/** The options come from ZXHDDETAILS_URL, with their counts (showCount) from ZXHDVOTERESULT_URL. */
	private void getHttppData(final boolean showCount) {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("interactiveId", interactionObj.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The params are appended to the URL through Utility.jsonToStr, and no body is sent.
		// showCount picks the results address instead of the details one.
		MyApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
				(showCount ? Constant.ZXHDVOTERESULT_URL : Constant.ZXHDDETAILS_URL)
						+ Utility.jsonToStr(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Object object = JsonController.getInstance().getInteractionDetailInfo(
								InteractionDetailActivity.this, responseInfo.result);
						if (object instanceof String) {
							showShortToast(object.toString());
						} else {
							// The list is swapped for the reply's, then the adapter is rebuilt
							// from it in the same order.
							options = ((InteractionDetailEntity) object).getObj();
							optionAdapter.clear();
							for (InteractionDetailObj option : options) {
								// With counts, a row reads as the title, two spaces, the count and
								// 票, for example "A  12票"; without counts it is the title alone.
								optionAdapter.add(showCount ? option.getTitle() + "  "
										+ option.getCount() + "票" : option.getTitle());
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showShortToast(getResources().getString(R.string.network_warn));
					}
				}, null);
	}

	private void vote(String optionId) {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("interactiveId", interactionObj.getId());
			params.put("optionId", optionId);
			// ANDROID_ID is read from secure settings and sent as the device of the vote.
			params.put("deviceId", Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID));
			params.put("loginname", Constant.USERNAME);
			params.put("pwd", Constant.PASSWORS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The progress dialog is closed in both callbacks.
		showDialog();
		MyApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
				Constant.ZXHDVOTE_URL, Utility.signBody(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Only code 2000 counts as a vote. Other codes show the reply's msg,
							// or an empty toast if msg is absent.
							if (jsonObject.getInt("code") == 2000) {
								// InteractionFragment adds one to the count on isVote.
								resultIntent.putExtra("isVote", true);
								setResult(100, resultIntent);
								// Reloads the options from the results address so the counts show.
								getHttppData(true);
							} else {
								showShortToast(jsonObject.optString("msg"));
							}
						} catch (Exception e) {
							// Any parse error lands here, including a reply with no code field.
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
