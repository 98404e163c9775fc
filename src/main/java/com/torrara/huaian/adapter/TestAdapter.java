/*
 * Binds AppItem rows to the appitemview layout on every position. Each position gets a new holder,
 * whose loadData sets nothing in the views.
 */
package com.torrara.huaian.adapter;

import android.content.Context;

import com.torrara.huaian.model.AppItem;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.widget.baseadapter.BaseAdapterInject;
import com.torrara.huaian.widget.baseadapter.ViewHolderInject;

public class TestAdapter extends BaseAdapterInject<AppItem> {

	public TestAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.appitemview;
	}

	@Override
	public ViewHolderInject<AppItem> getNewHolder(int position) {
		return new ViewHolder();
	}
	
	class ViewHolder extends ViewHolderInject<AppItem>{

		/**
		 * Leaves the inflated row exactly as the layout defines it.
		 */
		@Override
		public void loadData(AppItem data, int position) {
		}
		
	}

}
