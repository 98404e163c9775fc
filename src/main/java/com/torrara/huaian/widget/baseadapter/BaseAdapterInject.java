/*
 * Caches one holder per inflated row. getView inflates the layout from getConvertViewId only when
 * no view is recycled, makes a holder with getNewHolder, stores the row in holder.view and the
 * holder as the view's tag, and then always calls loadData with the item and its position.
 */
package com.torrara.huaian.widget.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** Adapter that inflates getConvertViewId rows and binds them through a ViewHolderInject. */
public abstract class BaseAdapterInject<T> extends BaseAdapter {
	protected Context mContext;
	/**
	 * Row data the subclass fills. getCount and getItem read it directly, so the adapter's size is
	 * always this list's size.
	 */
	protected List<T> mList = new ArrayList<T>();

	public BaseAdapterInject(Context context) {
		mContext = context;
	}

	public abstract int getConvertViewId(int position);

	public abstract ViewHolderInject<T> getNewHolder(int position);

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderInject<T> holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getConvertViewId(position), parent, false);
			holder = getNewHolder(position);
			holder.view = convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderInject<T>) convertView.getTag();
		}
		holder.loadData(getItem(position), position);
		return convertView;
	}
}
