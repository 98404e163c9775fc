/*
 * Fetches the pushed notices from NOTIFY_URL in one request. It keeps the NotifyObj rows in
 * entitiesList and their titles in a plain ArrayAdapter at matching indexes. A tapped notice opens
 * in the picture screen or the article screen. Unlike the other lists, it checks the reply's code
 * itself: only a NotifyEntity with code 2000 counts as success.
 */
package com.torrara.huaian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.entity.jsonentity.NotifyEntity;
import com.torrara.huaian.entity.jsonentity.NotifyObj;
import com.torrara.huaian.ui.base.BaseActivity;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.torrara.huaian.widget.SingleLayoutListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** The pushed notices; a row opens its article the way a push does. */
public class NotifyListActivity extends BaseActivity {
	private SingleLayoutListView mListView;
	private ArrayAdapter<String> mylistAdapter;
	/**
	 * Parallel to the adapter's titles: entry i is the notice whose title is row i.
	 */
	private List<NotifyObj> entitiesList = new ArrayList<NotifyObj>();
	private View loading, refresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the favourites layout, which holds the list, loading and retry views used here.
		setContentView(R.layout.activity_collectlist);
		initView();
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.titleTextView)).setText("消息");
		findViewById(R.id.backImageView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		loading = findViewById(R.id.loading);
		refresh = findViewById(R.id.refreshBtn);
		findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				refresh.setVisibility(View.GONE);
				// Retry repeats the single fetch, since there is no paging.
				getHttppData();
			}
		});
		mListView = (SingleLayoutListView) findViewById(R.id.mListView);
		mylistAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		mListView.setAdapter(mylistAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted by one to skip a view ahead of the data rows.
				NotifyObj info = entitiesList.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putString("id", info.getId());
				bundle.putBoolean("pushFlag", true);
				// Type "1" is a picture article, opened in the picture screen.
				if ("1".equals(info.getType())) {
					openActivity(PicPreviewPushActivity.class, bundle);
				} else {
					openActivity(NewDetailActivity.class, bundle);
				}
			}
		});
		mListView.setCanRefresh(false);
		// Load-more stays off, because the request has no page parameters and one reply holds
		// every notice.
		mListView.setCanLoadMore(false);
		getHttppData();
	}

	public void getHttppData() {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// cityNo goes in the URL through Utility.jsonToStr, and no body is sent.
		MyApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
				Constant.NOTIFY_URL + Utility.jsonToStr(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// getNotifyInfo checks no code: it gives the entity, "fail" or null.
						Object object = JsonController.getInstance().getNotifyInfo(
								NotifyListActivity.this, responseInfo.result);
						loading.setVisibility(View.GONE);
						// Success needs both an entity and code 2000. Anything else, including
						// null, goes to the else branch.
						if (object instanceof NotifyEntity
								&& "2000".equals(((NotifyEntity) object).getCode())) {
							List<NotifyObj> entities = ((NotifyEntity) object).getObj();
							// Both stores are cleared together, so titles and notices stay
							// aligned.
							entitiesList.clear();
							mylistAdapter.clear();
							if (entities == null || entities.isEmpty()) {
								showShortToast(getResources().getString(R.string.load_empty));
							} else {
								entitiesList.addAll(entities);
								for (NotifyObj notifyObj : entities) {
									mylistAdapter.add(notifyObj.getTitle());
								}
							}
						} else {
							refresh.setVisibility(View.VISIBLE);
							// An entity with another code shows its msg; a String or null result
							// shows the network warning instead.
							showShortToast(object instanceof NotifyEntity ? ((NotifyEntity) object)
									.getMsg() : getResources().getString(R.string.network_warn));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Any rows from an earlier load stay in the list; only the retry button
						// appears.
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
						showShortToast(getResources().getString(R.string.network_warn));
					}
				}, null);
	}
}
