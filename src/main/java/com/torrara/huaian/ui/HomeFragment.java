/*
 * Shows a tabbed ViewPager of channel pages whose tab data comes from the shared static
 * Constant.tableEntity, or from a POST request when that cache is still empty. A successful
 * response with a non-empty list is stored in that cache and in the local table menu database, and
 * then getTableData copies entries into tableObjs, the list behind TabPageIndicatorAdapter. The
 * loading and refresh views work as a pair: loading stays visible while a request is pending, and
 * refresh appears after a failure, an error message or an empty result. Tapping the retry button
 * sends the request again.
 */
package com.torrara.huaian.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.R;
import com.torrara.huaian.controller.JsonController;
import com.torrara.huaian.dbhelper.TableMenudb;
import com.torrara.huaian.entity.jsonentity.TableEntity;
import com.torrara.huaian.entity.jsonentity.TableObj;
import com.torrara.huaian.fragment.CommonFragment;
import com.torrara.huaian.fragment.NewItemFragment;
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

public class HomeFragment extends CommonFragment {

    private static final String TAG = "NewFragment";
    private View view;
    private ViewPager pager;
    private TabPageIndicator indicator;
    /**
     * Backing list for the adapter and the indicator. It is empty until data arrives, so getCount
     * is 0 and no page exists; after getTableData it holds exactly one entry.
     */
    private List<TableObj> tableObjs = new ArrayList<TableObj>();
    private FragmentPagerAdapter adapter;
    private View loading;//加载动画
    private View refresh;//重连布局
    private Button refreshBtn;//重新请求

    private String Plate;
    /**
     * Page title. It is handed to every page fragment and compared against a menu string in
     * onCreateView; it stays null when the no-argument constructor is used.
     */
    private String title;

    public HomeFragment() {
    }

    /**
     * The plate and title are kept only in fields and not in the arguments bundle, so a fragment
     * the system recreates through the no-argument constructor has both set to null.
     */
    public HomeFragment(String plate, String title) {
        this.Plate = plate;
        this.title = title;

    }

    private TableMenudb tableMenudb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.homelist, null);
        tableMenudb = new TableMenudb(getActivity());

        loading = view.findViewById(R.id.loading);
        // Note the crossed ids: refresh is the container found by R.id.refreshBtn, while
        // refreshBtn is the Button found by R.id.refresh.
        refresh = view.findViewById(R.id.refreshBtn);
        refreshBtn = (Button) view.findViewById(R.id.refresh);
        refreshBtn.setOnClickListener(refreshOnClickListener);

        pager = (ViewPager) view.findViewById(R.id.pager);
        // On a fresh instance tableObjs is empty, so this passes 0; ViewPager raises values below
        // 1 to its default of 1. The limit is set again in getTableData once the size is known.
        pager.setOffscreenPageLimit(tableObjs.size());
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        // If a cached entity exists, the pages are built at once and both status views are hidden
        // without a network call; otherwise the request leaves the loading view showing until it
        // completes.
        if (Constant.tableEntity != null) {
            getTableData();
            loading.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
        } else {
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

        // Hides the tab strip when the title matches this menu string. A null title never matches,
        // so the indicator stays visible.
        if (getString(R.string.main_left_menu_xysy).equals(title)) {
            //隐藏掉Indicator
            indicator.setVisibility(View.GONE);
        }
        return view;
    }
    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Shows the loading view and hides the retry layout before requesting again, so only
            // one of them is visible during the retry.
            loading.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            getHttppData();
        }
    };
    /**
     * Builds a JSON body holding only the city number and sends it as a POST. The callback then
     * updates the cache, the database and the pager, or shows the retry layout.
     */
    public void getHttppData() {
        JSONObject json = new JSONObject();
        try {
            json.put("cityNo", FusionCode.CITYNO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        // The JSON is turned into a string and appended to the URL. The trailing null argument is
        // the request params.
        httpUtils.send(HttpRequest.HttpMethod.POST, Constant.HOME_URL
                + Utility.jsonToStr(json), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // getTableInfo returns one of three things: a String that serves as an error
                // message, null, or a TableEntity. Each case is handled separately below.
                Object result = JsonController.getInstance().getTableInfo(
                        getActivity(), responseInfo.result);
                if (result instanceof String) {
                    showShortToast(result.toString());
                    loading.setVisibility(View.GONE);
                    refresh.setVisibility(View.VISIBLE);
                } else {
                    try {
                        if (result == null) {
                            loading.setVisibility(View.GONE);
                            refresh.setVisibility(View.VISIBLE);
                        } else {
                            TableEntity tableEntity = (TableEntity) result;
                            List<TableObj> obj = tableEntity.getObj();
                            // The cache and the database are replaced only when the list is
                            // non-empty. With an empty list, getTableData still runs but works
                            // from the previous cache, or does nothing if there is none.
                            if (obj != null && !obj.isEmpty()) {
                                Constant.tableEntity = tableEntity;
                                // All old rows are deleted before inserting, so the table holds
                                // only the latest menu.
                                tableMenudb.deleteAllTableMenu();
                                tableMenudb.insertTableMenu(Constant.tableEntity);
                            }
                            loading.setVisibility(View.GONE);
                            refresh.setVisibility(View.GONE);
                            getTableData();
                        }
                    } catch (Exception e) {
                        loading.setVisibility(View.GONE);
                        refresh.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                showLongToast(getActivity().getResources().getString(R.string.network_warn));
                loading.setVisibility(View.GONE);
                refresh.setVisibility(View.VISIBLE);
            }

        }, null);
    }

    /**
     * Clears tableObjs and adds only the first cached entry. The cached list must therefore be
     * non-empty, which the success path ensures before it stores a new entity. Both the adapter
     * and the indicator are notified so that the pages and the tabs are redrawn.
     */
    private void getTableData() {
        if (Constant.tableEntity != null) {
            List<TableObj> obj = Constant.tableEntity.getObj();
            if (tableObjs != null && !tableObjs.isEmpty()) {
                tableObjs.clear();
            }
            //该频道只显示第一个
            tableObjs.add(obj.get(0));
            adapter.notifyDataSetChanged();
            indicator.notifyDataSetChanged();
            // Now 1, since tableObjs holds one entry.
            pager.setOffscreenPageLimit(tableObjs.size());
            Log.i("NewFragment", "tableObjstableObjs :" + tableObjs.size());
        }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a NewItemFragment that receives its TableObj and the title through the
            // constructor; the bundle attached here is empty. FragmentPagerAdapter calls this only
            // when no fragment exists yet for the position.
            Fragment fragment = new NewItemFragment(tableObjs.get(position), title);
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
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
}
