/*
 * Shows a video list for one fixed column, first from rows cached in a local database and then
 * from the server when the cache time stored under "t_0314" is at least Constant.TIME old.
 * initView reads the cached rows, fills the banner from the first one and either shows them or
 * starts a pull-to-refresh. The refresh listener calls getHttppData with INIT or REFSH, and
 * load-more calls it with MORE. Responses prepend new rows on refresh and append them on
 * load-more; INIT and refresh results also rewrite the cache through setHeadlinesdb and move
 * lastTime to the first row's ctime. Tapping the banner or a row opens PlayActivityNew with a
 * title and a video URL.
 */
package com.torrara.huaian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.adapter.ScreenListAdapter;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.dbhelper.Screendb;
import com.torrara.huaian.entity.jsonentity.ScreenEntity;
import com.torrara.huaian.entity.jsonentity.ScreenObj;
import com.torrara.huaian.ui.PlayActivityNew;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.PreferenceUtil;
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
 * 屏幕
 */
public class ScreenFragment extends BaseFragment {

	private static final String TAG = ScreenFragment.class.getName();

	private View view;

	private ImageView imageView;

	private RelativeLayout relativeLayout;

	private TextView viewflowindicTextView;

	private boolean isFrist;

	private ScreenListAdapter mylistAdapter;

	private List<ScreenObj> entitiesList = new ArrayList<ScreenObj>();

	private SingleLayoutListView mListView;

	private String lastTime = "";

	private int pageIndex = 1;

	private int endPageIndex = 1;
	
	private Screendb screendb;

	/**
	 * False when the instance is created; set true once cached rows have been shown, and, being a
	 * field, it keeps that value if the view is created again.
	 */
	private boolean isCache;

	/**
	 * Time the view was created; cache age is measured against it.
	 */
	private long nowTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_screen, null);
		// Taken once per view creation, so the expiry checks in initView use this moment.
		nowTime = System.currentTimeMillis();
		screendb = new Screendb(getActivity());
		initView(view);
		return view;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		isFrist = true;
		imageView = (ImageView) view.findViewById(R.id.image);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.bander);
		viewflowindicTextView = (TextView) view
				.findViewById(R.id.viewflowindicTextView);
		mListView = (SingleLayoutListView) view.findViewById(R.id.mListView);
		mylistAdapter = new ScreenListAdapter(getActivity(), entitiesList);
		mListView.setAdapter(mylistAdapter);
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnLoadListener(onLoadMoreListener);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);
		mListView.setDoRefreshOnUIChanged(true);
		imageView.setOnClickListener(clickListener);
		
		// The "0", "3", "14" arguments match the fun, style and columnId values sent to the
		// server.
		List<ScreenObj> headlinesListInfos = screendb.getScreenEntity("0", "3", "14");
		// This branch runs only when this instance has already shown its cache; entitiesList still
		// holds those rows as a field, so they are not added again.
		if (isCache) {
			mListView.setCanLoadMore(true);
			if (headlinesListInfos != null && !headlinesListInfos.isEmpty()) {
				relativeLayout.setVisibility(View.VISIBLE);
				
				MyApplication.getInstance().getBitmapUtils().display(imageView, Constant.BIG_URL+headlinesListInfos.get(0).getOriginalpic());
				
				viewflowindicTextView.setText(headlinesListInfos.get(0)
						.getTitle());
			}
			//缓存过期判断
			if((nowTime - PreferenceUtil.getValue(MyApplication.context, Constant.NODE, "t_0314", Long.valueOf(0))>=Constant.TIME)){
				// If no time was ever saved, the default 0 makes the age equal to the current
				// epoch milliseconds.
				isCache=true;
				// With isFrist false the refresh listener sends REFSH, so fresh rows are prepended
				// to the cached ones.
				isFrist=false;
				mListView.pull2RefreshManually();
			}	
		} else if (headlinesListInfos != null && !headlinesListInfos.isEmpty()) {
			// First view of this instance with cached rows: they are shown at once, before any
			// network call.
			mListView.setCanLoadMore(true);
			if (headlinesListInfos != null
					&& !headlinesListInfos.isEmpty()) {
				relativeLayout.setVisibility(View.VISIBLE);
				MyApplication.getInstance().getBitmapUtils().display(imageView, Constant.BIG_URL+headlinesListInfos.get(0).getOriginalpic());
				viewflowindicTextView.setText(headlinesListInfos.get(0)
						.getTitle());
			}
			isCache=true;
			isFrist=false;
			entitiesList.addAll(headlinesListInfos);
			mylistAdapter.notifyDataSetChanged();
			//缓存过期判断
			if((nowTime - PreferenceUtil.getValue(MyApplication.context, Constant.NODE, "t_0314", Long.valueOf(0))>=Constant.TIME)){
				// The cached rows stay on screen and are only refreshed from the server once they
				// are expired.
				mListView.pull2RefreshManually();
			}
			
		} else {
			// With no cache, isFrist is still true, so the refresh listener sends INIT.
			mListView.pull2RefreshManually();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// Uses the first list entry, matching what initView and the INIT and REFSH handlers
			// put on the banner.
			bundle.putString("name", entitiesList.get(0).getTitle());
			bundle.putString("url", Constant.VIDEO_URL + entitiesList.get(0).getVideo());
			openActivity(PlayActivityNew.class, bundle);
		}
	};

	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Fetches when the list is empty, after the first refresh, or when rows came from the
			// cache; otherwise the adapter is rebound to the existing rows with no request.
			if ( entitiesList == null || entitiesList.isEmpty() || !isFrist || isCache) {
				getHttppData(isFrist ? FusionCode.INIT : FusionCode.REFSH);
			} else {
				mListView.setCanLoadMore(true);
				mylistAdapter = new ScreenListAdapter(getActivity(),
						entitiesList);
				mListView.setAdapter(mylistAdapter);
				mylistAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
			// From here on every refresh is sent as REFSH.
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

			// 跳转到播放界面,传递标题和视频地址
			Bundle bundle = new Bundle();
			// The code subtracts one from position, so position 1 maps to entitiesList index 0.
			bundle.putString("name", entitiesList.get(position - 1).getTitle());
			bundle.putString("url", Constant.VIDEO_URL + entitiesList.get(position - 1).getVideo());
			openActivity(PlayActivityNew.class, bundle);
		}
	};

	public void getHttppData(final String isrefsh) {

		JSONObject params = new JSONObject();
		// 获得http参数
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("fun", "0");
			params.put("style", "3");
			params.put("columnId", "14");
			params.put("psize", FusionCode.PAGE_SIZE + "");
			// REFSH asks for page 1; INIT and MORE send the current pageIndex.
			if (isrefsh.equals(FusionCode.REFSH)) {
				params.put("curpage", "1");
			} else {
				params.put("curpage", pageIndex + "");
			}
			params.put("ip", Utility.getIp(getActivity()));
			// An empty list always sends INIT; otherwise the server receives the mode as given.
			if (entitiesList.isEmpty()) {
				params.put("isrefsh", FusionCode.INIT);
			} else {
				params.put("isrefsh", isrefsh);
			}
			// Sent as ctime; after a load it holds the ctime of the list's first row.
			params.put("ctime", lastTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				Constant.GETARTICLE_URL + Utility.jsonToStr(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JsonController jsonController = JsonController
								.getInstance();
						Object object = jsonController.getScreenInfo(
								getActivity(), responseInfo.result);
						// The error text is shown as a toast; here pageIndex is not rolled back.
						if (object instanceof String) {// 出错
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							showShortToast(object.toString());
						} else {
							ScreenEntity result = (ScreenEntity) object;
							List<ScreenObj> headlinesList = result
									.getObj();
							// A non-empty INIT response fills the banner, rewrites the cache,
							// appends the rows and turns load-more on.
							if (isrefsh.equals(FusionCode.INIT)) {
								if ( headlinesList != null && !headlinesList.isEmpty()) {
									relativeLayout.setVisibility(View.VISIBLE);
									
									MyApplication.getInstance().getBitmapUtils().display(imageView, Constant.BIG_URL+headlinesList.get(0).getOriginalpic());
									
									viewflowindicTextView.setText(headlinesList
													.get(0).getTitle());
									setHeadlinesdb(result);
									entitiesList.addAll(headlinesList);
									mylistAdapter.notifyDataSetChanged();
									mListView.setCanLoadMore(true);
									// The first row's ctime becomes the ctime sent with later
									// requests.
									lastTime = entitiesList.get(0).getCtime();
								}  else if(getActivity()!=null){
									showShortToast(getActivity().getResources().getString(R.string.load_empty));
								}
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							} else if (isrefsh.equals(FusionCode.REFSH)) {
								// The time is saved even when nothing new arrives, so an empty
								// refresh still restarts the expiry period.
								PreferenceUtil.saveValue(MyApplication.context, Constant.NODE, "t_0314", System.currentTimeMillis());
								if (headlinesList != null && !headlinesList.isEmpty()) {
									// Removes rows from the response whose id is already in the
									// list, leaving only new ones.
									for(int i=0;i<entitiesList.size();i++){
										String id=entitiesList.get(i).getId();
										for(int j=0;j<headlinesList.size();j++){
											String jid=headlinesList.get(j).getId();
											if(id.equals(jid)){
												headlinesList.remove(j);
											}
										}
									}
									// Only when new rows remain is the cache rewritten, the banner
									// moved to the first new row and the rows prepended.
									if(headlinesList.size()>0){
										setHeadlinesdb(result);
										MyApplication.getInstance().getBitmapUtils().display(imageView, Constant.BIG_URL+headlinesList.get(0).getOriginalpic());
										viewflowindicTextView.setText(headlinesList.get(0).getTitle());
										entitiesList.addAll(0, result.getObj());
										mylistAdapter.notifyDataSetChanged();
										lastTime = entitiesList.get(0).getCtime();
									}
								} 
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							} else if (isrefsh.equals(FusionCode.MORE)) {
								if (headlinesList != null && !headlinesList.isEmpty()) {
									if (headlinesList != null && !headlinesList.isEmpty()) {
										for(int i=0;i<entitiesList.size();i++){
											String id=entitiesList.get(i).getId();
											for(int j=0;j<headlinesList.size();j++){
												String jid=headlinesList.get(j).getId();
												if(id.equals(jid)){
													headlinesList.remove(j);
												}
											}
										}
										// When every returned row was already shown, the list
										// counts as complete: a toast is shown, load-more is
										// turned off and the page is rolled back.
										if (headlinesList.size() <= 0) {
											if(getActivity()!=null){
												showShortToast(getActivity().getResources().getString(R.string.load_full));
											}
											mListView.setCanLoadMore(false);
											pageIndex--;
										} else {
											entitiesList.addAll(result.getObj());
											mylistAdapter.notifyDataSetChanged();
										}
									}
								} else {
									// A null or empty page rolls back the page number.
									pageIndex--;
								}
								// Any empty page, whether it arrived empty or was emptied by
								// dropping duplicates, turns load-more off.
								if (headlinesList != null && headlinesList.isEmpty()) {
									if(getActivity()!=null){
										showShortToast(getActivity().getResources().getString(R.string.load_full));
									}
									mListView.setCanLoadMore(false);
								}
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a failed MORE rolls back the page and turns load-more back on; INIT
						// and REFSH failures just toast and end the refresh.
						if (isrefsh.equals(FusionCode.INIT)) {
						} else if (isrefsh.equals(FusionCode.REFSH)) {
						} else if (isrefsh.equals(FusionCode.MORE)) {
							mListView.setCanLoadMore(true);
							pageIndex--;
						}
						if(getActivity()!=null){
							showShortToast(getActivity().getResources().getString(R.string.network_warn));
						}
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					}
				}, null);
	}
	
	/**
	 * Stamps the cache time and replaces all cached rows for this column with the given response.
	 */
	private void setHeadlinesdb(ScreenEntity headlinesEntity){
		PreferenceUtil.saveValue(MyApplication.context, Constant.NODE, "t_0314", System.currentTimeMillis());
		screendb.deleteAllScreen("0","3","14");
		screendb.insertScreen(headlinesEntity, "0","3","14");
	}
	
	private void setTopdb(ScreenEntity breakingEntity){
		PreferenceUtil.saveValue(MyApplication.context, Constant.NODE, "t_0314", System.currentTimeMillis());
		screendb.deleteAllScreen("0","3","14");
		screendb.insertScreen(breakingEntity, "0","3","14");
	}
}
