/*
 * Drives a text header and footer from a few flags. Touch dispatch follows a downward drag begun
 * at the top to show pull and release hints and to start a refresh. The footer, shown when
 * load-more is enabled, starts a load when tapped or, in auto mode, when the end scrolls into
 * view. Callers must report onRefreshComplete and onLoadMoreComplete, because mRefreshing and
 * mLoading block new work until then.
 */
package com.torrara.huaian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrara.huaian.ui.R;

/** ListView with one pull-to-refresh header of its own and a load-more footer. */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private final TextView mHeadText, mFootText;
	/**
	 * mCanRefresh and mCanLoadMore start false, so neither pulling nor the footer does anything
	 * until the setters enable them.
	 */
	private boolean mCanRefresh, mCanLoadMore, mAutoLoadMore, mMoveToFirst, mDoRefreshOnUIChanged;
	private boolean mRefreshing, mLoading;
	/**
	 * Y of the down event that may start a pull, or -1 when this touch cannot refresh.
	 */
	private float mDownY = -1;

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadText = addBar(true);
		mFootText = addBar(false);
		mFootText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(this);
	}

	/** The text sits in a wrapper row, so hiding it collapses the row to zero height. */
	private TextView addBar(boolean header) {
		LinearLayout row = new LinearLayout(getContext());
		TextView text = new TextView(getContext());
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setGravity(Gravity.CENTER);
		text.setVisibility(GONE);
		row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (header) {
			// Not selectable, so the bars never act as list items. They still count in
			// getHeaderViewsCount and getFooterViewsCount, which onScroll subtracts.
			addHeaderView(row, null, false);
		} else {
			addFooterView(row, null, false);
		}
		return text;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		updateFoot();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
		updateFoot();
	}

	public boolean isAutoLoadMore() {
		return mAutoLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean move) {
		mMoveToFirst = move;
	}

	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		mDoRefreshOnUIChanged = doRefresh;
	}

	public void pull2RefreshManually() {
		mRefreshing = true;
		showHead(R.string.widget_refreshing);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeadText.setVisibility(GONE);
		if (mMoveToFirst) {
			setSelection(0);
		}
		if (mDoRefreshOnUIChanged) {
			invalidateViews();
		}
	}

	public void onLoadMoreComplete() {
		mLoading = false;
		updateFoot();
	}

	private void loadMore() {
		// Refuses while a load or refresh is running, so a tap and an auto-load cannot start two
		// loads.
		if (mCanLoadMore && !mLoading && !mRefreshing && mLoadMoreListener != null) {
			mLoading = true;
			updateFoot();
			mLoadMoreListener.onLoadMore();
		}
	}

	private void showHead(int textId) {
		mHeadText.setText(textId);
		mHeadText.setVisibility(VISIBLE);
	}

	private void updateFoot() {
		mFootText.setVisibility(mCanLoadMore ? VISIBLE : GONE);
		// In auto mode the footer always reads as loading, since reaching the end loads by itself.
		mFootText.setText(mLoading || mAutoLoadMore ? R.string.widget_loading : R.string.widget_load_more);
	}

	/** A downward drag from the top of the list past 60dp starts a refresh. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float pull = ev.getY() - mDownY;
		boolean far = pull > 60 * getResources().getDisplayMetrics().density;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only with refresh enabled, no refresh running and the first row,
			// the header, visible.
			mDownY = mCanRefresh && !mRefreshing && getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY >= 0 && pull > 0) {
				showHead(far ? R.string.widget_release_refresh : R.string.widget_pull_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel hides the hint without refreshing, even past the threshold. Example: at
			// density 2 the threshold is 120px.
			if (mDownY >= 0 && far && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				pull2RefreshManually();
			} else if (mDownY >= 0) {
				mHeadText.setVisibility(GONE);
			}
			mDownY = -1;
			break;
		}
		// Events still reach the list, so it scrolls normally during a pull.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The count check keeps an empty list, showing only the two bars, from triggering a load.
		if (mAutoLoadMore && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount == totalItemCount) {
			loadMore();
		}
	}
}
