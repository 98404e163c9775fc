/*
 * Sets up a SingleLayoutListView backed by a MyListAdapter over an initially empty AppInfo list,
 * with refresh, load-more and item-click listeners whose bodies are empty. initView configures the
 * list after onCreateView inflates the layout. getViewData, an override of the BaseFragment hook,
 * starts a refresh from code and leaves load-more disabled. No code in this class adds entries to
 * mList.
 */
package com.torrara.huaian.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.torrara.huaian.adapter.MyListAdapter;
import com.torrara.huaian.model.AppInfo;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class ItemFragment extends BaseFragment {
    private static final String TAG = "ItemFragment";
    private View contextView;
    private SingleLayoutListView mListView;

    /* 简单定制适配器 */
    private SimpleAdapter adapter = null;
    //自定义适配器
    private MyListAdapter mylistAdapter;
    private List<AppInfo> mList = new ArrayList<AppInfo>();
    /**
     * Set by the one-argument constructor; stays null when the no-argument constructor is used.
     */
    private String name;
    public ItemFragment(){}

    public ItemFragment(String s){
        this.name = s;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_item,
                container, false);
        initView(contextView);
        return contextView;
    }

    @Override
    public void initView(View view) {
        // initView must run after inflation because every later call uses mListView found in the
        // inflated layout.
        mListView = (SingleLayoutListView) view.findViewById(R.id.mListView);
        //初始化自定义适配器
        mylistAdapter = new MyListAdapter(getActivity(), mList);
        mListView.setAdapter(mylistAdapter);
        mListView.setOnRefreshListener(onRefreshListener);
        mListView.setOnLoadListener(onLoadMoreListener);
        mListView.setOnItemClickListener(onItemClickListener);
        //是否要显示加载更多
        mListView.setCanLoadMore(false);

        //是否要显示刷新
        mListView.setCanRefresh(true);
        //是否要显示自动加载更多
        mListView.setAutoLoadMore(true);
        //当刷新成功后自动把焦点移到第一个条目
        mListView.setMoveToFirstItemAfterRefresh(true);
        //当刷新成功后如果有数据更新自动刷新Adatpter
        mListView.setDoRefreshOnUIChanged(true);

        // Load-more is allowed only when auto load-more is off, which ties the two settings
        // together.
        mListView.setCanLoadMore(!mListView.isAutoLoadMore());
    }

    @Override
    public void getViewData() {
        super.getViewData();
        Log.e("getViewData", "getViewDatagetViewData");
        // Starts the refresh from code, so mListView must already be set by initView before this
        // runs.
        mListView.pull2RefreshManually();

        mListView.setCanLoadMore(true);
        // The second call overrides the first, so load-more ends up disabled after the refresh
        // starts.
        mListView.setCanLoadMore(false);
    }


    //刷新监听器
    private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
        // Empty, so a refresh neither loads data nor changes mList.
        public void onRefresh() {

        }
    };

    //加载更多监听器
    private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
        // Empty, so reaching the end of the list adds nothing.
        public void onLoadMore() {
        }
    };

    //item条目点击监听器
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // Empty, so tapping an item has no effect.
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

}
