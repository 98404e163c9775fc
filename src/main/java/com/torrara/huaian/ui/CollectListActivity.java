/*
 * Loads the favourites of the account in Constant.USERNAME page by page from COLLECTIONLIST_URL
 * and shows them in a SingleLayoutListView. getHttppData drives everything: INIT resets pageIndex
 * to 1 and replaces the list, and MORE appends the next page. Both modes settle the loading, retry
 * and load-more states when the reply arrives. entitiesList is shared with CollectListAdapter, so
 * changes show only after notifyDataSetChanged. A tapped row opens NewDetailActivity for a result,
 * and an answer of 2000 reloads from page one.
 */
package com.torrara.huaian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.adapter.CollectListAdapter;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.entity.jsonentity.CollectListEntity;
import com.torrara.huaian.entity.jsonentity.CollectListObj;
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

/** The user's favourites, paged; a row opens its article in NewDetailActivity. */
public class CollectListActivity extends BaseActivity {
	private SingleLayoutListView mListView;
	private CollectListAdapter mylistAdapter;
	/**
	 * The same list object is handed to the adapter, so it is cleared and refilled in place and
	 * never replaced.
	 */
	private List<CollectListObj> entitiesList = new ArrayList<CollectListObj>();
	/**
	 * The 1-based page to request. MORE raises it before the call and lowers it again on any
	 * failure or empty page, so the next attempt asks for the same page.
	 */
	private int pageIndex = 1;
	private View loading, refresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collectlist);
		initView();
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.titleTextView)).setText("我的收藏");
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
				// The retry button reloads page one, the same as at start.
				getHttppData(FusionCode.INIT);
			}
		});
		mListView = (SingleLayoutListView) findViewById(R.id.mListView);
		mylistAdapter = new CollectListAdapter(this, entitiesList);
		mListView.setAdapter(mylistAdapter);
		mListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// pageIndex goes up before the request, and getHttppData steps it back if the page
				// does not arrive.
				pageIndex++;
				getHttppData(FusionCode.MORE);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted by one to skip a view ahead of the data rows, so position
				// 1 reads the first favourite.
				CollectListObj info = entitiesList.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putString("id", info.getId());
				bundle.putString("fun", "1");
				bundle.putString("style", "0");
				bundle.putString("columnid", info.getColumnid());
				bundle.putString("title", "我的收藏");
				Intent intent = new Intent(CollectListActivity.this, NewDetailActivity.class);
				intent.putExtras(bundle);
				// Request code 2000 is matched in onActivityResult.
				startActivityForResult(intent, 2000);
			}
		});
		// Load-more starts off and is switched on only after a full page arrives; pull-to-refresh
		// is not used on this screen.
		mListView.setCanRefresh(false);
		mListView.setCanLoadMore(false);
		mListView.setAutoLoadMore(false);
		mListView.setDoRefreshOnUIChanged(false);
		// The first load, made once the list and its listeners are ready.
		getHttppData(FusionCode.INIT);
	}

	/** isrefsh is FusionCode.INIT (page 1, list replaced) or FusionCode.MORE (next page appended). */
	public void getHttppData(final String isrefsh) {
		// Any value other than INIT keeps the current pageIndex, so MORE relies on the load-more
		// listener having raised it.
		if (isrefsh.equals(FusionCode.INIT)) {
			pageIndex = 1;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("loginname", Constant.USERNAME);
			params.put("pwd", Constant.PASSWORS);
			params.put("cityNo", FusionCode.CITYNO);
			// Page size and page number are sent as strings.
			params.put("psize", FusionCode.PAGE_SIZE + "");
			params.put("curpage", pageIndex + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The params pass through Utility.signBody and go as the POST body. The callbacks run
		// later on the reply, so they read pageIndex and the lists as they are at that moment.
		MyApplication.getInstance().getHttpUtils().send(HttpRequest.HttpMethod.POST,
				Constant.COLLECTIONLIST_URL, Utility.signBody(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A String result is treated as a message to show; anything else is cast
						// to CollectListEntity.
						Object object = JsonController.getInstance().getCollectLisInfo(
								CollectListActivity.this, responseInfo.result);
						loading.setVisibility(View.GONE);
						if (object instanceof String) {
							// A failed MORE steps the page back and keeps the rows; a failed INIT
							// shows the retry button instead.
							if (isrefsh.equals(FusionCode.MORE)) {
								pageIndex--;
							} else {
								refresh.setVisibility(View.VISIBLE);
							}
							showShortToast(object.toString());
						} else {
							List<CollectListObj> entities = ((CollectListEntity) object).getObj();
							// INIT clears the list only once a usable reply is in, so a failed
							// reload keeps the old rows.
							if (isrefsh.equals(FusionCode.INIT)) {
								entitiesList.clear();
							}
							// An empty page changes no rows. INIT toasts load_empty, while MORE
							// toasts load_full and steps pageIndex back.
							if (entities == null || entities.isEmpty()) {
								if (isrefsh.equals(FusionCode.MORE)) {
									pageIndex--;
								}
								showShortToast(getResources().getString(isrefsh.equals(FusionCode.INIT)
										? R.string.load_empty : R.string.load_full));
							} else {
								// New rows go after the old ones, so on MORE page 2 follows page 1
								// in order.
								entitiesList.addAll(entities);
							}
							// A short page is the last one.
							mListView.setCanLoadMore(entities != null
									&& entities.size() >= FusionCode.PAGE_SIZE);
							// Needed because the adapter reads entitiesList directly and redraws
							// only on this call.
							mylistAdapter.notifyDataSetChanged();
						}
						// Ends the footer's loading state on every success path, including the
						// message case.
						mListView.onLoadMoreComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The same undo as a String reply: step the page back on MORE, show retry
						// on INIT.
						if (isrefsh.equals(FusionCode.MORE)) {
							pageIndex--;
						} else {
							refresh.setVisibility(View.VISIBLE);
						}
						loading.setVisibility(View.GONE);
						showShortToast(getResources().getString(R.string.network_warn));
						mListView.onLoadMoreComplete();
					}
				}, null);
	}

	/** NewDetailActivity answers 2000 after a (un)favourite, so the list is loaded again. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 2000; any other result leaves the list as it is.
		if (requestCode == 2000 && resultCode == 2000) {
			getHttppData(FusionCode.INIT);
		}
	}
}
