/*
 * Fetches a topic's sections from SEMINAR_URL and flattens them into one list. Each section adds a
 * title-only SeminarListInfo, held in both entitiesList and headerList, followed by its articles
 * as returned by ReadSatateDBController.isSeminarReaded. A tapped row is recorded as read. It then
 * opens the picture screen for the two picture editions, or NewDetailActivity with the topic's
 * title otherwise.
 */
package com.torrara.huaian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.adapter.SeminarAdapter;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.controller.ReadSatateDBController;
import com.torrara.huaian.entity.jsonentity.SeminarEntityFirst;
import com.torrara.huaian.entity.jsonentity.SeminarListInfo;
import com.torrara.huaian.entity.jsonentity.SeminarObj;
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

/** The articles of the topic of extra id, in titled sections; a row opens NewDetailActivity, a picture row the picture viewer. */
public class SeminarActivity extends BaseActivity {
	private SingleLayoutListView mListView;
	private SeminarAdapter mylistAdapter;
	/**
	 * Shared with the adapter and rebuilt in place on each reply, with headers and articles mixed
	 * in section order.
	 */
	private List<SeminarListInfo> entitiesList = new ArrayList<SeminarListInfo>();
	/** The section titles, also held in entitiesList, which SeminarAdapter draws as headers. */
	private List<SeminarListInfo> headerList = new ArrayList<SeminarListInfo>();
	/**
	 * The launch extras: id is sent as articleId with the request, and title heads both this
	 * screen and the detail page.
	 */
	private Bundle bundle;
	private View loading, refresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collectlist);
		initView();
	}

	@Override
	public void initView() {
		// The extras must hold title and id; both are read without a null check.
		bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.titleTextView)).setText(bundle.getString("title"));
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
				getHttppData();
			}
		});
		mListView = (SingleLayoutListView) findViewById(R.id.mListView);
		mylistAdapter = new SeminarAdapter(this, entitiesList, headerList);
		mListView.setAdapter(mylistAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted by one to skip a view ahead of the data rows. Header
				// entries sit in entitiesList too, so a tap on one reaches this handler like an
				// article.
				SeminarListInfo info = entitiesList.get(position - 1);
				// Records the row as read, passing the tapped row's view along with it.
				ReadSatateDBController.getInstance().itemInsertSeminar(SeminarActivity.this, info, view);
				Bundle detailBundle = new Bundle();
				detailBundle.putString("id", info.getId());
				// SANXIAOTU and TONGLAN editions open the picture screen with only the id, and the
				// return skips the article extras.
				if (Constant.SANXIAOTU.equals(info.getEdition()) || Constant.TONGLAN.equals(info.getEdition())) {
					openActivity(PicPreviewPushActivity.class, detailBundle);
					return;
				}
				// fun 1 and style 0 are the same values the favourites list sends to
				// NewDetailActivity.
				detailBundle.putString("fun", "1");
				detailBundle.putString("style", "0");
				detailBundle.putString("title", bundle.getString("title"));
				openActivity(NewDetailActivity.class, detailBundle);
			}
		});
		mListView.setCanRefresh(false);
		mListView.setCanLoadMore(false);
		// Load-more is off because one reply holds the whole topic.
		getHttppData();
	}

	public void getHttppData() {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("articleId", bundle.getString("id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// cityNo and articleId go in the URL through Utility.jsonToStr, and no body is sent.
		MyApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
				Constant.SEMINAR_URL + Utility.jsonToStr(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Object object = JsonController.getInstance().getSeminarInfoTest(
								SeminarActivity.this, responseInfo.result);
						loading.setVisibility(View.GONE);
						if (object instanceof String) {
							refresh.setVisibility(View.VISIBLE);
							showShortToast(object.toString());
						} else {
							// Both lists are cleared together, so no header is left over from an
							// earlier reply.
							entitiesList.clear();
							headerList.clear();
							for (SeminarObj seminarObj : ((SeminarEntityFirst) object).getObj()) {
								SeminarListInfo header = new SeminarListInfo();
								header.setTitle(seminarObj.getTitle());
								headerList.add(header);
								// The header goes in right before its articles, which keeps
								// section order. For example, section A with 2 articles and B with
								// 1 give A, a1, a2, B, b1.
								entitiesList.add(header);
								// The section's articles are passed through isSeminarReaded, and
								// what it returns is what gets added.
								entitiesList.addAll(ReadSatateDBController.getInstance()
										.isSeminarReaded(seminarObj.getList()));
							}
							// Needed because the adapter reads both lists in place.
							mylistAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Any rows from an earlier load stay; only the retry button appears.
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
						showShortToast(getResources().getString(R.string.network_warn));
					}
				}, null);
	}
}
