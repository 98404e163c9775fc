/*
 * Shows a paged comment list in one of two modes chosen by the "flage" extra. With "0" it lists by
 * login, and tapping an item opens the related article in NewDetailActivity. Any other value lists
 * comments for the "conId" extra. An INIT request replaces the list with page 1. A MORE request,
 * from load-more, appends the next page after dropping items whose ids are already shown.
 * pageIndex moves forward before each load-more and back when that load fails or adds nothing. The
 * refresh button retries from page 1.
 */
package com.torrara.huaian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.adapter.CommentListAdapter;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.entity.jsonentity.ReviewListEntity;
import com.torrara.huaian.entity.jsonentity.ReviewListObj;
import com.torrara.huaian.ui.base.BaseActivity;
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

// 回帖
public class ReviewListActivity extends BaseActivity {
	private static final String TAG = ReviewListActivity.class.getName();
	private ImageView backImageView;
	private TextView titleTextView;
	private SingleLayoutListView mListView;
	private CommentListAdapter mylistAdapter;
	/**
	 * Backing list shared with mylistAdapter; it is changed in place and each change is followed
	 * by notifyDataSetChanged.
	 */
	private List<ReviewListObj> entitiesList = new ArrayList<ReviewListObj>();
	private Bundle bundle;
	private String flage;
	private String lastTime = "";
	/**
	 * One-based page number sent as "curpage".
	 */
	private int pageIndex = 1;
	private int itemIndex = 0;
	private View loading, refresh; // 首次加载等待的视图、刷新按钮
	private Button refreshBtn; // 刷新按钮
	private boolean isFrist;
	private View view;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.backImageView:
				finish();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Retries the first load, from the first page.
	 */
	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Resets paging and swaps the refresh button for the spinner before asking for page 1
			// again.
			pageIndex = 1;
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			getHttppData(FusionCode.INIT);
		}
	};
	// -------------------------加载更多监听-------------------------
	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		// Advanced before the request, so after page 1 this asks for page 2; the callbacks step it
		// back if nothing new arrives.
		public void onLoadMore() {
			pageIndex++;
			getHttppData(FusionCode.MORE);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collectlist);
		initView();
	}

	@Override
	public void initView() {

		// The intent must carry a "flage" extra; null would make the equals calls below throw.
		bundle = getIntent().getExtras();
		flage = bundle.getString("flage");
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		if (flage.equals("0")) {
			titleTextView.setText("跟帖");
		} else {
			titleTextView.setText("评论");
		}

		backImageView.setOnClickListener(clickListener);
		isFrist = true;
		loading = findViewById(R.id.loading);
		refresh = findViewById(R.id.refreshBtn);
		refreshBtn = (Button) findViewById(R.id.refresh);
		refreshBtn.setOnClickListener(refreshOnClickListener);
		mListView = (SingleLayoutListView) findViewById(R.id.mListView);

		if (flage.equals("0")) {
			mylistAdapter = new CommentListAdapter(ReviewListActivity.this,
					entitiesList, false);
		} else {
			mylistAdapter = new CommentListAdapter(ReviewListActivity.this,
					entitiesList, true);

		}

		mListView.setAdapter(mylistAdapter);
		mListView.setOnLoadListener(onLoadMoreListener);
		// Only the "0" mode rows link to an article, so only it gets an item listener.
		if (flage.equals("0")) {
			mListView.setOnItemClickListener(onItemClickListener);
		}

		mListView.setCanLoadMore(true);
		// Pull-to-refresh is off; further pages come only through the load-more listener.
		mListView.setCanRefresh(false);
		mListView.setAutoLoadMore(false);
		mListView.setDoRefreshOnUIChanged(false);
		getHttppData(FusionCode.INIT);

	}

	/**
	 * isrefsh is FusionCode.INIT or FusionCode.MORE and decides whether the reply replaces or
	 * extends entitiesList.
	 */
	public void getHttppData(final String isrefsh) {
		String url = null;
		JSONObject obj = new JSONObject();
		try {
			obj.put("ip", Utility.getIp(this));
			obj.put("cityId", FusionCode.CITYNO);
			obj.put("cmtType", "0");
			obj.put("psize", FusionCode.PAGE_SIZE + "");
			// Counts go out as strings, e.g. page 2 is sent as "2".
			obj.put("curpage", pageIndex + "");
			// Mode "0" sends Constant.USERNAME and Constant.PASSWORS to COMMENTLIST_URL; other
			// modes send the "conId" extra to COMMENTLISTBYID_URL.
			if (flage.equals("0")) {
				obj.put("loginname", Constant.USERNAME);
				obj.put("pwd", Constant.PASSWORS);
				url = Constant.COMMENTLIST_URL;
			} else {
				obj.put("conId", bundle.getString("conId"));
				url = Constant.COMMENTLISTBYID_URL;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		// The body comes from Utility.signBody applied to the JSON, not from the JSON text alone.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, Utility.signBody(obj),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Object object = JsonController.getInstance()
								.getReviewLisInfo(ReviewListActivity.this,
										responseInfo.result);

						// The parser gives the server's message for any code but "2000".
						if (object instanceof String) {
							// A refused load-more gives back its page, so the next attempt asks
							// for the same page.
							if (isrefsh.equals(FusionCode.MORE)) {
								pageIndex--;
							}
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
							showShortToast(object.toString());
						} else {
							ReviewListEntity infoLists = (ReviewListEntity) object;
							List<ReviewListObj> entities = infoLists.getObj();
							if (infoLists.getCode().equals("2000")) {

								if (isrefsh.equals(FusionCode.INIT)) {
									// An empty or null first page keeps any items already shown
									// and only shows a toast.
									if (entities != null && !entities.isEmpty()) {
										entitiesList.clear();
										entitiesList.addAll(entities);
										mListView.setCanLoadMore(true);
										// lastTime records the ctime of the first item after each
										// initial load that returned data.
										lastTime = entitiesList.get(0)
												.getCtime();
									} else {
										showShortToast(getResources()
												.getString(R.string.load_empty));
									}
									mListView.onRefreshComplete();
									mListView.onLoadMoreComplete();
									loading.setVisibility(View.GONE);
									refresh.setVisibility(View.GONE);
								} else if (isrefsh.equals(FusionCode.MORE)) {

									if (entities != null
											&& !entities.isEmpty()) {
										if (entities != null
												&& !entities.isEmpty()) {
											// 去掉已加载过的条目
											for (int i = 0; i < entitiesList
													.size(); i++) {

												String iId = (entitiesList
														.get(i)).getId();
												for (int j = 0; j < entities
														.size(); j++) {
													String jId = (entities
															.get(j)).getId();
													if (iId.equals(jId)) {
														entities.remove(j);
														j--;
													}
												}
											}
											// A page made only of duplicates stops further loading
											// and rolls back pageIndex.
											if (entities.size() <= 0) {
												if (ReviewListActivity.this != null) {
													showShortToast(getResources()
															.getString(
																	R.string.load_full));
												}
												mListView
														.setCanLoadMore(false);
												pageIndex--;
											} else {
												entitiesList.addAll(infoLists
														.getObj());
											}
										}

									} else {
										// A null or empty page also gives back its page number.
										pageIndex--;
									}

									// A page that arrives empty from the server also disables
									// load-more here, with a toast.
									if (entities != null && entities.isEmpty()) {
										showShortToast(getResources()
												.getString(R.string.load_full));
										mListView.setCanLoadMore(false);
									}
									mListView.onRefreshComplete();
									mListView.onLoadMoreComplete();
								}
								// The adapter is refreshed after either mode, even when nothing
								// was added.
								mylistAdapter.notifyDataSetChanged();
							} else {
								// A parsed reply whose code is not "2000" shows the server message
								// and offers the refresh button.
								loading.setVisibility(View.GONE);
								refresh.setVisibility(View.VISIBLE);
								showShortToast(infoLists.getMsg());
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On network failure a load-more is re-armed and its page rolled back;
						// both modes then show the refresh button.
						if (isrefsh.equals(FusionCode.MORE)) {
							mListView.setCanLoadMore(true);
							pageIndex--;
						}
						showShortToast(getResources().getString(
								R.string.network_warn));
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
					}
				}, null);
	}

	// ----------------------列表项点击监听------------------------------
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Bundle bundle = new Bundle();
			// List positions are one ahead of entitiesList indices, so row 1 opens item 0.
			bundle.putString("id", entitiesList.get(position - 1).getPcontent()
					.getId());
			bundle.putString("fun", entitiesList.get(position - 1)
					.getPcontent().getColumnId().getFun());
			bundle.putString("style", entitiesList.get(position - 1)
					.getPcontent().getColumnId().getStyle());

			bundle.putString("columnid", entitiesList.get(position - 1)
					.getPcontent().getColumnId().getId());

			bundle.putString("title", "跟帖");
			bundle.putString("newsDes", entitiesList.get(position - 1)
					.getPcontent().getSummary());

			// The thumbnail URL is SMALL_URL followed by the article's smallpic.
			String imgUrl = Constant.SMALL_URL
					+ entitiesList.get(position - 1).getPcontent()
							.getSmallpic();

			bundle.putString("imgUrl", imgUrl);
			openActivity(NewDetailActivity.class, bundle);
		}
	};
}
