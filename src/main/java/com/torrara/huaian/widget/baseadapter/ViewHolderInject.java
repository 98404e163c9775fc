/*
 * Subclasses bind one item into view, which BaseAdapterInject sets before the first loadData.
 */
package com.torrara.huaian.widget.baseadapter;

import android.view.View;

/** Binds one row of a BaseAdapterInject; view is the row it holds. */
public abstract class ViewHolderInject<T> {
	protected View view;

	public abstract void loadData(T data, int position);
}
