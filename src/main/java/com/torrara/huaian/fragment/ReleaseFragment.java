/*
 * Shows a paged list of posted items from the server with pull-to-refresh and automatic load-more,
 * and opens a detail screen for a tapped row once login credentials are set. initView binds the
 * adapter to entitiesList and starts a refresh, whose listener calls getHttppData with INIT on the
 * first pass and REFSH afterwards, while load-more bumps pageIndex and calls it with MORE. The
 * response callback replaces the list, appends non-duplicate rows, or rolls pageIndex back, then
 * ends the list's refresh and load-more states. Because the adapter reads entitiesList directly,
 * every change is followed by notifyDataSetChanged.
 */
package com.torrara.huaian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.adapter.ReleaseListAdapter;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.entity.jsonentity.ReleaseInfo;
import com.torrara.huaian.entity.jsonentity.ReleaseObj;
import com.torrara.huaian.entity.jsonentity.ReleasetListEntity;
import com.torrara.huaian.ui.FaBuDetailActivity;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.ui.login.LoginActivity;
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

/**
 * 发布
 * 
 */
public class ReleaseFragment extends BaseFragment {

	private static final String TAG = ReleaseFragment.class.getName();

	private View view;

	private ImageView backImageView;

	/**
	 * True until the first refresh runs, so that refresh is sent as INIT rather than REFSH.
	 */
	private boolean isFrist;

	private ReleaseListAdapter mylistAdapter;

	/**
	 * Shared with the adapter and changed in place, so the adapter sees every clear and addAll.
	 */
	private List<ReleaseInfo> entitiesList = new ArrayList<ReleaseInfo>();

	private SingleLayoutListView mListView;

	/**
	 * Sent as "lastTime" with each request and not reassigned anywhere in this class.
	 */
	private String lastTime = "";

	/**
	 * One-based page of the latest MORE request; it is decremented when that request fails so the
	 * next scroll asks for the same page again.
	 */
	private int pageIndex = 1;

	private int itemIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_release, null);
		initView(view);
		return view;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// Resetting here means a recreated view starts again from page 1 with an empty list and an
		// INIT request.
		isFrist=true;
		pageIndex = 1;
		entitiesList.clear();
		mListView = (SingleLayoutListView) view.findViewById(R.id.listView);
		mylistAdapter = new ReleaseListAdapter(getActivity(), entitiesList);
		mListView.setAdapter(mylistAdapter);
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnLoadListener(onLoadMoreListener);
		mListView.setOnItemClickListener(onItemClickListener);
		// Load-more stays off until a refresh returns at least 10 rows.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);
		mListView.setDoRefreshOnUIChanged(true);
		// 自动刷新数据
		mListView.pull2RefreshManually();
	}

	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Every refresh starts again at page 1, whatever pages were loaded before.
			pageIndex = 1;
			getHttppData(isFrist?FusionCode.INIT:FusionCode.REFSH);
			isFrist=false;
		}
	};

	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			pageIndex++;
			getHttppData(FusionCode.MORE);
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Without both stored credentials the tap opens the login screen and no detail is
			// shown.
			if(TextUtils.isEmpty(Constant.USERNAME)||TextUtils.isEmpty(Constant.PASSWORS)){

				openActivity(LoginActivity.class);
				
				return;
			}
			
			Bundle bundle=new Bundle();
			// The code subtracts one from position, so position 1 maps to entitiesList index 0.
			bundle.putSerializable("obj", entitiesList.get(position-1));
			bundle.putSerializable("ID", entitiesList.get(position-1).getId());
			Intent in=new Intent(getActivity(), FaBuDetailActivity.class);
			in.putExtras(bundle);
			getActivity().startActivity(in);
		}
	};

	public void getHttppData(final String isrefsh) {

		JSONObject params = new JSONObject();
		// 获得http参数
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("count", FusionCode.PAGE_SIZE + "");
			// Only MORE sends pageIndex; INIT and REFSH always ask for page "1".
			if (isrefsh.equals(FusionCode.MORE)) {
				params.put("page", pageIndex + "");
			} else {
				params.put("page", "1");
			}
			// The flag follows list emptiness, not the mode: a pull-to-refresh on a non-empty list
			// sends refreshFlag MORE.
			if (entitiesList.isEmpty()) {
				params.put("refreshFlag", FusionCode.INIT);
			} else {
				params.put("refreshFlag", FusionCode.MORE);
			}
			params.put("lastTime", lastTime);

		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		// The parameters are serialized by Utility.jsonToStr and appended to the URL of a POST;
		// the result arrives in the callback below.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constant.VSEND_URL + Utility.jsonToStr(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JsonController jsonController = JsonController
								.getInstance();
						Object object = jsonController.getReleasetListInfo(
								getActivity(), responseInfo.result);
						// A String result marks a parse or server error; a failed MORE undoes its
						// page increment.
						if (object instanceof String) {// 出错
							if (isrefsh.equals(FusionCode.MORE)) {
								pageIndex--;
							}
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
						} else {
							ReleasetListEntity result = (ReleasetListEntity) object;
							ReleaseObj breakingObj = result.getObj();
							List<ReleaseInfo> headlinesList = breakingObj
									.getStatuses();
							if (FusionCode.INIT.equals(isrefsh)|| FusionCode.REFSH.equals(isrefsh) ) {
								
								// A non-null page replaces the whole list; a null page only turns
								// load-more off and keeps the old rows.
								if (headlinesList != null) {
									
									entitiesList.clear();

									entitiesList.addAll(headlinesList);

									mylistAdapter.notifyDataSetChanged();
									// For example, 7 rows means no further pages, while 10 or more
									// turns load-more on.
									if (headlinesList.size() < 10) {
										mListView.setCanLoadMore(false);
									}else {
										mListView.setCanLoadMore(true);
									}
								}else {
									mListView.setCanLoadMore(false);
								}
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							} else if (isrefsh.equals(FusionCode.MORE)) {
								if (headlinesList != null) {
									int size = headlinesList.size();
									// For each row already shown, matching ids are removed from
									// the new page; walking j backwards means a removal only
									// shifts entries that were already checked.
									for(int i=entitiesList.size()-1;i>=0;i--){
										String id=entitiesList.get(i).getId();
										for(int j=headlinesList.size()-1;j>=0;j--){
											String jid=headlinesList.get(j).getId();
											if(id.equals(jid)){
												headlinesList.remove(j);
											}
										}
									}
									entitiesList.addAll(headlinesList);
									mylistAdapter.notifyDataSetChanged();
									// Counted before duplicates are removed: only a page of fewer
									// than 10 rows stops further loading.
									if (size < 10) {
										mListView.setCanLoadMore(false);
									}
								} else {
									// A null page rolls back the page number and leaves the
									// load-more setting unchanged.
									pageIndex--;
								}
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// On a failed MORE the page is rolled back, e.g. pageIndex 3 becomes 2 so
						// the next scroll asks for page 3 again, and load-more is turned back on.
						if (isrefsh.equals(FusionCode.MORE)) {
							mListView.setCanLoadMore(true);
							pageIndex--;
						} 
						// getActivity() is null once the fragment is detached, so the toast is
						// skipped.
						if (getActivity() != null) {
							showShortToast(getActivity().getResources()
									.getString(R.string.network_warn));
						}
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					}
				}, null);
	}
}
