/*
 * Base pager adapter over a list of strings: the page count is the list size, each page's view is
 * its own key object, and destroyed pages are removed from the container. Subclasses build the
 * pages, and setPrimaryItem tracks the current page and calls the registered listener only when
 * the position actually changes.
 */
package com.torrara.huaian.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pager over a list of picture addresses that reports each change of the current page. */
public abstract class BasePagerAdapter extends PagerAdapter {
	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	protected final Context mContext;
	protected final List<String> mResources;
	/**
	 * Starts at -1 so that the first setPrimaryItem call counts as a change, whatever position
	 * from 0 upward it reports.
	 */
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		mContext = context;
		mResources = resources;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager can call setPrimaryItem again for the same page, and this check keeps the
		// listener to one call per change: positions 2, 2, 3 give calls for 2 and 3 only.
		if (mCurrentPosition != position) {
			mCurrentPosition = position;
			if (mOnItemChangeListener != null) {
				mOnItemChangeListener.onItemChange(position);
			}
		}
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Relies on instantiateItem returning the page view itself as its key, as UrlPagerAdapter
		// does.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Casts the key back to a View, so it must be the view that instantiateItem added.
		container.removeView((View) object);
	}
}
