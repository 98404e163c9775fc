/*
 * Shows one section's columns as tabs over a ViewPager, one child page per column. getTableData
 * fills tableObjs from the shared Constant.tableEntity, filtered by the Plate id, and then
 * notifies the adapter and the indicator. When no shared menu exists yet, getHttppData requests
 * it, stores a non-empty result both in Constant.tableEntity and in the local table, and then
 * builds the tabs. On failure the loading view is hidden and the refresh button appears, and a
 * click on it retries.
 */
package com.torrara.huaian.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.dbhelper.TableMenudb;
import com.torrara.huaian.entity.jsonentity.TableEntity;
import com.torrara.huaian.entity.jsonentity.TableObj;
import com.torrara.huaian.fragment.CommonFragment;
import com.torrara.huaian.fragment.NewItemFragment;
import com.torrara.huaian.fragment.WapFragment;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewFragment extends CommonFragment {
	
	private static final String TAG = "NewFragment";
	
	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	private TabPageIndicator indicator;
	private View view;
	/**
	 * The adapter's backing list; it is cleared and refilled in place, so the adapter always reads
	 * this same list.
	 */
	private List<TableObj> tableObjs = new ArrayList<TableObj>();
	/**
	 * Parent id that a column's pid must equal for the column to appear as a tab.
	 */
	private String Plate;
	private String title;
	private View loading;
	private View refresh;
	private Button refreshBtn;
	private TableMenudb tableMenudb;

	
	public NewFragment() {
		super();
	}

	/**
	 * getTableData calls Plate.equals, so Plate must be set before a menu is loaded into this
	 * fragment; onSaveInstanceState keeps it for a recreated fragment.
	 */
	public NewFragment(String plate, String title) {
		super();
		Plate = plate;
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.contentlist, null);
		tableMenudb =new TableMenudb(getActivity());
		// A fragment the system recreates with the no-argument constructor gets them back here.
		if (savedInstanceState != null && Plate == null) {
			Plate = savedInstanceState.getString("plate");
			title = savedInstanceState.getString("title");
		}
		
		loading = view.findViewById(R.id.loading);
		refresh = view.findViewById(R.id.refreshBtn);
		refreshBtn = (Button) view.findViewById(R.id.refresh);
		refreshBtn.setOnClickListener(refreshOnClickListener);
		
		pager = (ViewPager) view.findViewById(R.id.pager);
		// tableObjs may still be empty here; getTableData sets the limit again once the columns
		// are known.
		pager.setOffscreenPageLimit(tableObjs.size());
		adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		
		// A menu already in memory is used at once; otherwise the loading view stays up until
		// getHttppData gets its reply.
		if(null != Constant.tableEntity){
			getTableData();
			loading.setVisibility(View.GONE);
			refresh.setVisibility(View.GONE);
		}else{
			getHttppData();
		}
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// With this title getTableData keeps only the first column, and the tab strip is hidden.
		if(getString(R.string.main_left_menu_xysy).equals(title) ){
			indicator.setVisibility(View.GONE);
		}
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("plate", Plate);
		outState.putString("title", title);
	}

	/**
	 * Pages are built on demand from tableObjs; getCount and the tab titles read the same list, so
	 * the list should change only just before notifyDataSetChanged.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A column whose name equals the main_column_xhsfb string becomes a WapFragment that
			// receives that name as columnName; every other column gets a NewItemFragment with the
			// column and this fragment's title.
			if(getActivity().getString(R.string.main_column_xhsfb).equals(tableObjs.get(position).getName())){
				Fragment fragment = new WapFragment();
				Bundle bundle = new Bundle();
				bundle.putString("columnName", getActivity().getString(R.string.main_column_xhsfb));
				fragment.setArguments(bundle);
				return fragment;
			}else {
				Fragment fragment = new NewItemFragment(tableObjs.get(position), title);
				Bundle bundle = new Bundle();
				fragment.setArguments(bundle);
				return fragment;
			}
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tableObjs.get(position).getName();
		} 
		
		@Override
		public int getCount() {
			return tableObjs.size();
		}
	}

	public void getHttppData() {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo",FusionCode.CITYNO);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Constant.GETMENU_URL+Utility.jsonToStr(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Object object = JsonController.getInstance().getTableInfo(getActivity(), responseInfo.result);
						if(object instanceof String){//空数据或者异常
							showShortToast(object.toString());
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
						}else {
							try {
								// A null result is handled like an error: no tabs are built and
								// the refresh button is offered.
								if(null == object){ 
									loading.setVisibility(View.GONE);
									refresh.setVisibility(View.VISIBLE);
									return;
								}
								TableEntity tableEntity = (TableEntity) object;
								List<TableObj> obj = tableEntity.getObj();
								// An empty column list leaves the shared menu and the table
								// untouched; getTableData then rebuilds from whatever menu is
								// already shared.
								if(null != obj && !obj.isEmpty()){
									Constant.tableEntity = tableEntity;
									tableMenudb.deleteAllTableMenu();
									tableMenudb.insertTableMenu(Constant.tableEntity);	
								}
								loading.setVisibility(View.GONE);
								// With no menu at all, the refresh button stays for a retry.
								refresh.setVisibility(null == Constant.tableEntity ? View.VISIBLE : View.GONE);
								getTableData();
							} catch (Exception e) {
								loading.setVisibility(View.GONE);
								refresh.setVisibility(View.VISIBLE);
								
							}

						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// A fragment already left has no activity to show anything in.
						if (getActivity() == null) {
							return;
						}
						showLongToast(getActivity().getResources().getString(R.string.network_warn));
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
					}
				}, null);
	}
	/** 点击刷新按钮 */
	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Swaps the refresh view for the loading view, then repeats the menu request.
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			getHttppData();
		}
	};
	private void getTableData() {
		if (null != Constant.tableEntity) {
			List<TableObj> obj = Constant.tableEntity.getObj();
			// Clearing first means a second call, for example after a refresh, does not duplicate
			// tabs.
			if(null != tableObjs && !tableObjs.isEmpty()){
				tableObjs.clear();
			}
			// For the main_left_menu_xysy title only the menu's first column is used, whatever
			// Plate is; any other title takes every column whose pid equals Plate, in menu order.
			if (!TextUtils.isEmpty(title)
					&& getString(R.string.main_left_menu_xysy).equals(title)) {
				tableObjs.add(obj.get(0));
			} else {
				for (TableObj column : obj) {
				    if (column.getPid().equals(Plate)) {
						tableObjs.add(column);
					}
				}
			}
			// For Plate "372", two-character names get an ideographic space on each side, so a
			// 2-character name becomes 4 characters. This renames the shared TableObj objects
			// themselves, and a second pass leaves them alone because they are no longer 2
			// characters long.
			if(Plate.equals("372")){
				for (TableObj tableObj : tableObjs) {
					if(tableObj.getName().length()==2){
						tableObj.setName("　"+tableObj.getName()+"　");
					}
				}
			}
			// The pager adapter and the tab strip are both told about the new list, and the
			// offscreen limit grows to the tab count so that every page is kept alive.
			adapter.notifyDataSetChanged();
			indicator.notifyDataSetChanged();
			pager.setOffscreenPageLimit(tableObjs.size());
			Log.d(TAG, "tableObjs :" + tableObjs.size()); 
		}
	}
}
