/*
 * Shows a pull-to-refresh list of interaction items loaded page by page from a POST endpoint,
 * opens a detail screen when an item is tapped, and raises that item's user count when the screen
 * reports a vote. initView wires the listeners and starts a refresh from code when no items are
 * held yet. onRefresh then either rebinds cached items or calls getHttppData with INIT or REFSH,
 * while onLoadMore advances pageIndex and calls it with MORE. Every response path ends with
 * onRefreshComplete and onLoadMoreComplete so the list leaves its loading state. entitiesList,
 * pageIndex, lastTime and itemIndex are shared by the listeners, the HTTP callback and
 * onActivityResult.
 */
package com.torrara.huaian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.adapter.InteractionListAdapter;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.entity.jsonentity.InteractionEntity;
import com.torrara.huaian.entity.jsonentity.InteractionObj;
import com.torrara.huaian.ui.InteractionDetailActivity;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.torrara.huaian.widget.SingleLayoutListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InteractionFragment extends BaseFragment {

	private SingleLayoutListView mListView;
	private static final String TAG = InteractionFragment.class.getName();

	/* 自定义适配器 */
	private InteractionListAdapter mylistAdapter;

	private View view;

	private List<InteractionObj> entitiesList = new ArrayList<InteractionObj>();

	/** 判断是否是初加载数据 */
	private boolean isFrist;

	/** 最后更新时间 */
	private String lastTime = "";


	/**
	 * Page number sent as curpage for INIT and MORE requests. It starts at 1 and is raised before
	 * each MORE request. It is lowered again when that request fails or adds nothing, so it points
	 * at the last page that added items.
	 */
	private int pageIndex = 1;

	/**
	 * Index in entitiesList of the last tapped item, so onActivityResult knows which item to
	 * update.
	 */
	private int itemIndex = 0;

	/**
	 * 刷新监听器
	 */
	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		public void onRefresh() {

			// If items are already held and this is the first refresh since initView, the held
			// list is rebound to a new adapter and no request is sent.
			if (entitiesList != null && !entitiesList.isEmpty()
					&& isFrist) {

				mListView.setCanLoadMore(true);

				mylistAdapter = new InteractionListAdapter(
						getActivity(), entitiesList);
				mListView.setAdapter(mylistAdapter);
				mylistAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();

			} else {

				// The first refresh with no data asks for INIT. Later pulls ask for REFSH, which
				// fetches page 1 and prepends only unseen items.
				getHttppData(isFrist ? FusionCode.INIT : FusionCode.REFSH);

			}

			// Cleared after any refresh, so every later pull goes to the network.
			isFrist = false;
		}
	};

	/**
	 * 加载更多监听器
	 */
	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		public void onLoadMore() {
			pageIndex = pageIndex + 1;
			getHttppData(FusionCode.MORE);
		}
	};

	/**
	 * item条目点击监听器
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list position is reduced by one before indexing entitiesList, so position 1 maps
			// to index 0.
			InteractionObj interactionObj = entitiesList.get(position-1);
			Bundle bundle = new Bundle();
			itemIndex = position - 1;
			Intent intent = new Intent(getActivity(), InteractionDetailActivity.class);
			bundle.putSerializable("interactionObj", interactionObj);
			intent.putExtras(bundle);
			// Request code 100 is matched in onActivityResult, which also expects result code 100.
			startActivityForResult(intent, 100);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_headlines,
				null);
		initView(view);
		return view;
	}



	@Override
	public void initView(View view) {
		super.initView(view);
		// Marks the next refresh as the first one; onRefresh uses this to choose between rebinding
		// held data and sending an INIT request.
		isFrist = true;
		mListView = (SingleLayoutListView) view
				.findViewById(R.id.mListView);
		/* 初始化自定义适配器 */
		mylistAdapter = new InteractionListAdapter(
				getActivity(), entitiesList);
		mListView.setAdapter(mylistAdapter);

		mListView.setOnRefreshListener(onRefreshListener);

		mListView.setOnLoadListener(onLoadMoreListener);

		mListView.setOnItemClickListener(onItemClickListener);

		/* 是否要显示加载更多 */
		mListView.setCanLoadMore(false);
		/* 是否要显示刷新 */
		mListView.setCanRefresh(true);
		/* 是否要显示自动加载更多 */
		mListView.setAutoLoadMore(true);
		/* 当刷新成功后如果有数据更新自动刷新Adapter */
		mListView.setDoRefreshOnUIChanged(true);

		if (entitiesList == null || entitiesList.isEmpty()) {

			// With nothing loaded yet, a refresh is started from code instead of waiting for the
			// user to pull.
			mListView.pull2RefreshManually();

		}
	}

	/**
	 * Builds the request parameters for the given mode (INIT, REFSH or MORE), appends them to the
	 * list URL and posts. It then merges the parsed items into entitiesList according to that
	 * mode.
	 */
	public void getHttppData(String isrefsh) {
		JSONObject params = new JSONObject();

		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("psize", FusionCode.PAGE_SIZE + "");
			// A refresh always asks for page 1, the newest items; the other modes use pageIndex.
			if (isrefsh.equals(FusionCode.REFSH)) {
				params.put("curpage", "1");
			} else {
				params.put("curpage", pageIndex + "");
			}
			// With an empty list the server is told INIT whatever the mode, but the response is
			// still handled by the requested mode below.
			if (entitiesList.isEmpty()) {
				params.put("isrefsh", FusionCode.INIT);
			} else {
				params.put("isrefsh", isrefsh);
			}
			// Empty until a load succeeds, then the ctime of the first item in entitiesList.
			params.put("ctime", lastTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils http = MyApplication.getInstance().getHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.ZXHDLIST_URL + Utility.jsonToStr(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Object obj = JsonController.getInstance()
								.getInteractionInfo(getActivity(),
										responseInfo.result);
						// A String result from the parser is shown as a toast, and the list is
						// left unchanged.
						if (obj instanceof String) {
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							showShortToast(obj.toString());
						} else {
							InteractionEntity enInfo = (InteractionEntity) obj;
							List<InteractionObj> entities = enInfo.getObj();
							if (isrefsh.equals(FusionCode.INIT)) {
								if (entities != null && !entities.isEmpty()) {
									entitiesList.addAll(entities);
									// Load-more is switched on only once the first page has
									// returned items.
									mListView.setCanLoadMore(true);
									lastTime = entitiesList.get(0).getCtime();
								} else if (getActivity() != null) {
									showShortToast(getActivity().getResources()
											.getString(R.string.load_empty));
								}
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							} else if (isrefsh.equals(FusionCode.REFSH)) {
								// Response items whose IDs are already in entitiesList are
								// removed, so only new ones are counted.
								if (entities != null && !entities.isEmpty()) {
									// 判断是否有新数据
									for (int i = 0; i < entitiesList.size(); i++) {
										String ID = entitiesList.get(i).getId();
										for (int j = 0; j < entities.size(); j++) {
											String ID2 = entities.get(j).getId();
											if (ID.equals(ID2)) {
												entities.remove(j);
											}
										}
									}
									// If any response item is new, the list from enInfo.getObj()
									// is inserted at the top. lastTime then moves to the ctime of
									// the new first item.
									if (entities.size() > 0) {
										// 把最新的数据插入到总数据结合中
										entitiesList.addAll(0, enInfo.getObj());
										// 刷新adapter
										mylistAdapter.notifyDataSetChanged();
										lastTime = entitiesList.get(0)
												.getCtime();
									}
								}
								// 通知listview刷新数据完毕
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							} else if (isrefsh.equals(FusionCode.MORE)) {
								if (entities != null && !entities.isEmpty()) {
									// 判断是否有数据
									if (entities != null && !entities.isEmpty()) {
										// 判断是否有重复数据
										for (int i = 0; i < entitiesList.size(); i++) {
											String ID = entitiesList.get(i)
													.getId();
											for (int j = 0; j < entities.size(); j++) {
												String ID2 = entities.get(j)
														.getId();
												if (ID.equals(ID2)) {
													entities.remove(j);
												}
											}
										}
										// If every item on the new page was already shown, the end
										// is treated as reached: load-more is switched off and
										// pageIndex steps back to the previous page.
										if (entities.size() <= 0) {
											if (getActivity() != null) {
												showShortToast(getActivity()
														.getResources()
														.getString(
																R.string.load_full));
											}
											mListView.setCanLoadMore(false);
											pageIndex = pageIndex - 1;
										} else {
											// 把请求到的数据添加到总数据结合中
											entitiesList.addAll(enInfo.getObj());
										}
									}
								} else {
									// A missing or empty page also undoes the increment made in
									// onLoadMore.
									pageIndex = pageIndex - 1;
								}
								// This runs after the duplicate filter, so a page filtered down to
								// nothing also shows the full-load message and disables load-more
								// here.
								if (entities != null && entities.isEmpty()) {
									if (getActivity() != null) {
										showShortToast(getActivity()
												.getResources().getString(
														R.string.load_full));
									}
									mListView.setCanLoadMore(false);
								}
								// 通知listview刷新数据完毕
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed MORE request keeps load-more on so the user can retry, and
						// undoes the page increment.
						if (isrefsh.equals(FusionCode.MORE)) {
							mListView.setCanLoadMore(true);
							pageIndex = pageIndex - 1;
						}
						if (getActivity() != null) {
							showShortToast(getActivity().getResources()
									.getString(R.string.network_warn));
						}
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					}
				}, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only results from the detail screen opened with request code 100 that also return
			// result code 100 are handled.
			if(resultCode == 100 && 100 == requestCode){
					if(data.getBooleanExtra("isVote",false)){
					try {
						InteractionObj info = entitiesList.get(itemIndex);
						// usrCount is held as a string, so it is parsed, raised by one and stored
						// back; "7" becomes "8". A non-numeric value throws here and is caught,
						// leaving the item unchanged.
						int count = Integer.valueOf(info.getUsrCount()) + 1;
						info.setUsrCount("" + count);
						mylistAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
