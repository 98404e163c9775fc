/*
 * Shows one news column as a pull-to-refresh list with an optional banner carousel as its header,
 * paging through results fetched with xUtils POST requests. getViewData builds the list once and
 * starts a manual pull; the refresh listener then calls getHttppData with a mode, and the
 * load-more listener calls it with the next pageIndex. The response callback either replaces
 * entitiesList (initial load or refresh, also caching list and banner rows in local databases) or
 * appends a page with duplicates removed, then tells the list view the refresh or load has
 * finished. tableObjs and title choose the endpoint, the request parameters, the list style and
 * where a tapped row opens.
 */
package com.torrara.huaian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.adapter.HeadlinesListAdapter;
import com.torrara.huaian.adapter.Image1Adapter;
import com.torrara.huaian.adapter.ImageAdapter;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.controller.ReadSatateDBController;
import com.torrara.huaian.dbhelper.Headlinesdb;
import com.torrara.huaian.dbhelper.Topdb;
import com.torrara.huaian.entity.jsonentity.HeadlinesEntity;
import com.torrara.huaian.entity.jsonentity.HeadlinesListInfo;
import com.torrara.huaian.entity.jsonentity.HeadlinesTopInfo;
import com.torrara.huaian.entity.jsonentity.TableObj;
import com.torrara.huaian.ui.NewDetailActivity;
import com.torrara.huaian.ui.PicPreviewActivity;
import com.torrara.huaian.ui.PlayActivityNew;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.ui.SeminarActivity;
import com.torrara.huaian.ui.UrlActivity;
import com.torrara.huaian.util.PreferenceUtil;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.torrara.huaian.widget.SingleLayoutListView;
import com.torrara.huaian.widget.bander.ViewFlow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewItemFragment extends BaseFragment {
	private View view;
	private SingleLayoutListView mListView;

	/**
	 * Backing list shared with mylistAdapter; it is changed in place, so notifyDataSetChanged must
	 * follow every change to it.
	 */
	private List<HeadlinesListInfo> entitiesList = new ArrayList<HeadlinesListInfo>();
	private ImageAdapter banderAdapter;
	private Image1Adapter bander1Adapter;

	private HeadlinesListAdapter mylistAdapter;
	/**
	 * Fixed link row; its summary is set to FIRSTURL in onCreateView, which is how addFirstData
	 * recognises it at index 0.
	 */
	private HeadlinesListInfo firstListInfo = new HeadlinesListInfo();

	private String lastTime = "";
	private List<HeadlinesTopInfo> headlinesTopList = new ArrayList<HeadlinesTopInfo>();

	/**
	 * Page requested by load-more; it is raised before the request and lowered again when that
	 * page fails or comes back empty, so the next attempt asks for the same page.
	 */
	private int pageIndex = 1;
	private int endPageIndex = 1;

	private boolean isCache;

	private Headlinesdb headlinesdb;
	private Topdb topdb;

	private long nowTime = 0;
	private TableObj tableObjs;
	private View banderView;

	private FrameLayout topFrameLayout;
	private String title;
	public static final String FIRSTURL = "http://forum.example/board/";

	public NewItemFragment() {

	}

	/**
	 * Callers pass the column and its title here; state saved in onSaveInstanceState lets a
	 * system-recreated instance recover them.
	 */
	public NewItemFragment(TableObj table, String title) {
		this.tableObjs = table;
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_headlines, null);
		// A fragment the system recreates with the no-argument constructor gets them back here.
		if (savedInstanceState != null && tableObjs == null) {
			tableObjs = (TableObj) savedInstanceState.getSerializable("table");
			title = savedInstanceState.getString("title");
		}
		nowTime = System.currentTimeMillis();
		headlinesdb = new Headlinesdb(MyApplication.context);
		topdb = new Topdb(MyApplication.context);
		// Summary must be FIRSTURL before any data arrives, or addFirstData would not see this row
		// as already present and could insert it a second time.
		firstListInfo.setSummary(FIRSTURL);
		firstListInfo.setTitle(getString(R.string.txt_incode_yst));
		initView(view);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read back in onCreateView; TableObj must stay Serializable for this to
		// work.
		outState.putSerializable("table", tableObjs);
		outState.putString("title", title);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// Arms the one-time list setup in getViewData.
		isFrist = true;
	}

	private boolean isFrist;

	@Override
	public void getViewData() {
		super.getViewData();
		// Setup runs once per initView; later calls leave the existing list, adapter and listeners
		// in place.
		if (isFrist) {
			isFrist = false;
			pageIndex = 1;
			entitiesList.clear();
			mListView = (SingleLayoutListView) view
					.findViewById(R.id.mListView);
			// Third argument is true only when the column name equals the txt_incode_kssp string,
			// the same test the click handler uses to open rows in PlayActivityNew.
			mylistAdapter = new HeadlinesListAdapter(MyApplication.context,
					entitiesList,
					!TextUtils.isEmpty(tableObjs.getName())
							&& context.getString(R.string.txt_incode_kssp)
									.equals(tableObjs.getName()) ? true : false);
			banderView = LayoutInflater.from(getActivity()).inflate(
					R.layout.bander, null);

			topFrameLayout = (FrameLayout) banderView
					.findViewById(R.id.PictureGuidLayout);
			// Banner header starts hidden and becomes visible only in setTopFillData when the
			// response carries at least one top item.
			topFrameLayout.setVisibility(View.GONE);
			banderView.setVisibility(View.GONE);

			viewFlow = (ViewFlow) banderView.findViewById(R.id.viewflow);
			setViewFlowHeight();

			// Header must be added before setAdapter, which is why row positions in onItemClick
			// are offset.
			mListView.addHeaderView(banderView);

			mListView.setAdapter(mylistAdapter);
			mListView.setOnRefreshListener(onRefreshListener);
			mListView.setOnLoadListener(onLoadMoreListener);
			mListView.setOnItemClickListener(onItemClickListener);
			// Load-more stays off until a refresh returns a full page.
			mListView.setCanLoadMore(false);
			mListView.setCanRefresh(true);
			mListView.setAutoLoadMore(true);
			mListView.setDoRefreshOnUIChanged(true);

			mListView.pull2RefreshManually();

		}
	}

	// Puts the fixed link entry at the top of the home list unless it is already there
	private void addFirstData() {
		// Applies only on the column whose title matches main_left_menu_xysy. Example: list [a, b]
		// gives [fixed, a, b]; a list already starting with the fixed row is left unchanged; a
		// null first element also blocks insertion.
		if (context.getString(R.string.main_left_menu_xysy).equals(title)
				&& (entitiesList.isEmpty() || (entitiesList.get(0) != null
				&& !FIRSTURL.equals(entitiesList.get(0).getSummary())))) {
			entitiesList.add(0, firstListInfo);
		}
	}

	@Override
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		// Extras are attached only when a bundle is given, so a null bundle opens the activity
		// with a plain intent.
		Intent intent = new Intent(getActivity(), pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}

		startActivity(intent);
	}

	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A refresh always restarts paging at page 1, dropping whatever page load-more had
			// reached.
			pageIndex = 1;
			getHttppData(isFrist ? FusionCode.INIT : FusionCode.REFSH);
			isFrist = false;
		}
	};

	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			pageIndex += 1;
			getHttppData(FusionCode.MORE);
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// the list has two header views before the data rows
			HeadlinesListInfo info = entitiesList.get(arg2 - 2);
			String edition = info.getEdition();

			// Branch order matters: the video-column test comes first, so on that column every row
			// opens the player, even the topic or image rows that later branches would catch.
			if (context.getString(R.string.txt_incode_kssp).equals(
					tableObjs.getName())) {
				Bundle bundle = new Bundle();
				bundle.putString("name", info.getTitle());
				bundle.putString("url", Constant.VIDEO_URL + info.getVideo());
				bundle.putString("columnId", tableObjs.getId());
				bundle.putString("activityTitle",
						context.getString(R.string.txt_incode_kssp));

				// Marks the row as read before leaving, for both video and detail rows.
				ReadSatateDBController.getInstance().itemInsert(getActivity(),
						info, arg1);

				Intent intent = new Intent(getActivity(),
						PlayActivityNew.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);

			} else if (context.getString(R.string.main_left_menu_xysy).equals(
					title) && arg2 - 2 == 0) {
				// On the home column the fixed first entry opens the forum page.
				Bundle bundle = new Bundle();
				bundle.putString("url", FIRSTURL);
				bundle.putString("title",
						context.getString(R.string.txt_incode_yst));
				openActivity(UrlActivity.class, bundle);
			} else if (info.getIsTopic() == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("id", info.getId());
				bundle.putString("filelistitem", info.getOriginalpic());
				bundle.putString("title", title);
				bundle.putString("fileContent", info.getFileContent());
				openActivity(SeminarActivity.class, bundle);
			} else if (Constant.SANXIAOTU.equals(edition)
					|| Constant.TONGLAN.equals(edition)) {
				Bundle bundle = new Bundle();
				bundle.putString("filelistitem", info.getOriginalpic());
				bundle.putString("title", info.getTitle());
				bundle.putString("fileContent", info.getFileContent());
				openActivity(PicPreviewActivity.class, bundle);
			}
			else {
				Bundle bundle = new Bundle();
				// Concatenation with "" turns the id into a string even when it is null, which
				// then becomes "null".
				bundle.putString("id", info.getId() + "");
				bundle.putString("fun", "1");
				bundle.putString("style", "0");
				bundle.putString("columnid", info.getColumnid());
				bundle.putString("title", title);
				bundle.putString("newsDes", info.getSummary());
				bundle.putString("imgUrl",
						Constant.SMALL_URL + info.getSmallpic());

				ReadSatateDBController.getInstance().itemInsert(getActivity(),
						info, arg1);

				openActivity(NewDetailActivity.class, bundle);
			}

		}

		private void doOpenActivity(HeadlinesListInfo info) {
			Bundle bundle = new Bundle();
			bundle.putString("id", info.getId() + "");
			bundle.putString("fun", tableObjs.getFun());
			bundle.putString("style", tableObjs.getStyle());
			bundle.putString("columnid", info.getColumnid());
			bundle.putString("title", title);
			openActivity(NewDetailActivity.class, bundle);
		}

	};

	private void setTopFillData(List<HeadlinesTopInfo> headlinesTopInfosList) {
		headlinesTopList = headlinesTopInfosList;

		// A null or empty top list hides the whole header, including its frame.
		if (headlinesTopList != null && !headlinesTopList.isEmpty()) {
			banderView.setVisibility(View.VISIBLE);
			topFrameLayout.setVisibility(View.VISIBLE);

			viewFlow = (ViewFlow) banderView.findViewById(R.id.viewflow);
			if (context.getString(R.string.txt_incode_kssp).equals(
					tableObjs.getName())) {
				bander1Adapter = new Image1Adapter(MyApplication.context,
						headlinesTopList, tableObjs.getId(), title);
				viewFlow.setAdapter(bander1Adapter);
			} else {
				banderAdapter = new ImageAdapter(MyApplication.context,
						headlinesTopList, tableObjs.getFun(),
						tableObjs.getStyle(), title);
				viewFlow.setAdapter(banderAdapter);
			}
			// The side buffer is set to the banner count; the selection starts at count times
			// 1000, e.g. 3 banners gives 3000.
			viewFlow.setmSideBuffer(headlinesTopList.size());
			viewFlow.setTimeSpan(4500);
			viewFlow.setSelection(headlinesTopList.size() * 1000);
			// Auto-scrolling runs only when there is more than one banner to rotate through.
			if (headlinesTopList.size() > 1) {
				viewFlow.startAutoFlowTimer();
			} else {
				viewFlow.stopAutoFlowTimer();
			}
		} else {
			banderView.setVisibility(View.GONE);
			topFrameLayout.setVisibility(View.GONE);
		}

	}

	public void getHttppData(final String isrefsh) {
		String URL;
		// The home column uses HOME_URL; every other column uses GETARTICLE_URL with the same
		// parameters.
		if (context.getString(R.string.main_left_menu_xysy).equals(title)) {
			URL = Constant.HOME_URL;
		} else {
			URL = Constant.GETARTICLE_URL;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			if (null != tableObjs) {
				// When the column name equals this literal, fun is forced to "1" instead of the
				// column's own value.
				if ("图片列表".equals(tableObjs.getName())) {
					params.put("fun", "1");
				} else {
					params.put("fun", String.valueOf(tableObjs.getFun()));
				}

				params.put("style", String.valueOf(tableObjs.getStyle()));
				params.put("columnId", String.valueOf(tableObjs.getId()));
			} else {
				params.put("fun", "");
				params.put("style", "");
				params.put("columnId", "0");
			}
			params.put("psize", FusionCode.PAGE_SIZE + "");

			// Only load-more sends pageIndex; initial load and refresh always ask for page 1.
			if (isrefsh.equals(FusionCode.MORE)) {
				params.put("curpage", pageIndex + "");
			} else {
				params.put("curpage", 1 + "");
			}
			params.put("ip", Utility.getIp(getActivity()));
			// This isrefsh parameter depends only on whether the list is empty, not on the mode
			// passed in, so a refresh of a non-empty list sends FusionCode.MORE.
			if (entitiesList.isEmpty()) {
				params.put("isrefsh", FusionCode.INIT);
			} else {
				params.put("isrefsh", FusionCode.MORE);
			}


			params.put("ctime", lastTime);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		HttpUtils http = MyApplication.getInstance().getHttpUtils();
		// Parameters travel in the URL built by Utility.jsonToStr, not in a POST body; the
		// trailing null is the request params argument.
		http.send(HttpRequest.HttpMethod.POST, URL + Utility.jsonToStr(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Object object = JsonController.getInstance()
								.getHeadlinesInfo(getActivity(),
										responseInfo.result);
						// JsonController returns a String for a response it cannot turn into an
						// entity; the page counter is rolled back and both list spinners are
						// stopped.
						if (object instanceof String) {
							if (FusionCode.MORE.equals(isrefsh)) {
								--pageIndex;
							}
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							return;
						}

						HeadlinesEntity entity = (HeadlinesEntity) object;
						List<HeadlinesListInfo> listInfos = entity.getObj()
								.getList();
						// Rows come back with their read state applied from the read-state store
						// before they are shown.
						listInfos = ReadSatateDBController.getInstance()
								.isReaded(listInfos);
						List<HeadlinesTopInfo> topInfos = entity.getObj()
								.getTop();

						if (FusionCode.INIT.equals(isrefsh)
								|| FusionCode.REFSH.equals(isrefsh)) {
							if (listInfos != null) {
								entitiesList.clear();
								entitiesList.addAll(listInfos);
								addFirstData();
								mylistAdapter.notifyDataSetChanged();
								saveListdb(entity);
								// Example with a PAGE_SIZE of 10: 10 rows enables load-more, 7
								// rows disables it.
								if (listInfos.size() < FusionCode.PAGE_SIZE) {
									mListView.setCanLoadMore(false);
								} else {
									mListView.setCanLoadMore(true);
								}
							} else {
								mListView.setCanLoadMore(false);
							}
							// A null top list leaves the current banner and its cache untouched,
							// whereas an empty list hides the banner.
							if (topInfos != null) {
								saveTopdb(entity);
								setTopFillData(topInfos);
							}

							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
						} else if (isrefsh.equals(FusionCode.MORE)) {
							if (listInfos != null) {
								// Drops every incoming row whose id already appears in
								// entitiesList, so overlapping pages do not duplicate rows.
								// Iterating j from the end keeps remove(j) from skipping the
								// element that shifts down. Example: existing ids {a, b}, incoming
								// {b, c} appends only c.
								for (int i = entitiesList.size() - 1; i >= 0; i--) {
									String id = entitiesList.get(i).getId();
									for (int j = listInfos.size() - 1; j >= 0; j--) {
										String jid = listInfos.get(j).getId();
										if (id != null && id.equals(jid)) {
											listInfos.remove(j);
										}
									}
								}
								entitiesList.addAll(listInfos);
								addFirstData();
								mylistAdapter.notifyDataSetChanged();
								// Compared with the literal 10 rather than FusionCode.PAGE_SIZE; a
								// short page ends paging, but a full one does not turn it back on.
								if (listInfos.size() < 10) {
									mListView.setCanLoadMore(false);
								}
							} else {
								--pageIndex;
							}
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (isrefsh.equals(FusionCode.MORE)) {
							// After a failed load-more the list is allowed to load again, so the
							// same page can be retried.
							mListView.setCanLoadMore(true);
							--pageIndex;
						}

						// getActivity is null once the fragment is detached, so the toast is
						// skipped when the response arrives after that.
						if (getActivity() != null) {
							showShortToast(context.getResources().getString(
									R.string.network_warn));
						}

						// Both completion calls run on every path, so whichever spinner started
						// this request is always cleared.
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					}
				}, null);

	}

	private void saveListdb(HeadlinesEntity entity) {

		String fun = String.valueOf(tableObjs.getFun());
		String style = String.valueOf(tableObjs.getStyle());
		String columnid = String.valueOf(tableObjs.getId());
		// The timestamp key joins fun, style and column id with no separator, e.g. "1", "0" and
		// "12" give "t_1012". The cached rows are deleted before insert, so only the latest first
		// page is kept per column.
		PreferenceUtil.saveValue(MyApplication.context, Constant.NODE, "t_"
				+ fun + style + columnid, System.currentTimeMillis());
		headlinesdb.deleteAllHeadline(fun, style, columnid);
		headlinesdb.insertHeadline(entity, fun, style, columnid);
	}

	private void saveTopdb(HeadlinesEntity entity) {
		String fun = String.valueOf(tableObjs.getFun());
		String style = String.valueOf(tableObjs.getStyle());
		String columnid = String.valueOf(tableObjs.getId());
		// Same key as saveListdb, so saving either list or banners overwrites the column's single
		// timestamp.
		PreferenceUtil.saveValue(MyApplication.context, Constant.NODE, "t_"
				+ fun + style + columnid, System.currentTimeMillis());
		topdb.deleteTop(fun, style, columnid);
		topdb.insertTop(entity, fun, style, columnid);
	}
}
