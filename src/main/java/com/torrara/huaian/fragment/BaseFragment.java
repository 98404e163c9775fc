/*
 * Base for fragments that keep the Context they attach to and load their data through the
 * getViewData hook once the activity is created. They can also size a ViewFlow banner from the
 * screen width. Subclasses override initView and getViewData, which do nothing here, and must
 * assign viewFlow before calling setViewFlowHeight.
 */
package com.torrara.huaian.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.widget.bander.ViewFlow;

/** Base of the list fragments: calls getViewData() once the view exists. */
public class BaseFragment extends Fragment {
	/**
	 * Set in onAttach, so toasts, intents and display metrics can use it instead of getActivity.
	 */
	protected Context context;
	protected ViewFlow viewFlow;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the activity's onCreate, so a subclass can reach the activity's views and its
		// own inflated view here.
		getViewData();
	}

	public void initView(View view) {
	}

	public void getViewData() {
	}

	/** The banner is as high as the screen width divided by Constant.PERCENT_TOP_PIC. */
	protected void setViewFlowHeight() {
		// viewFlow must already be assigned by the subclass.
		ViewGroup.LayoutParams lp = viewFlow.getLayoutParams();
		// The cast drops any fraction; for example, a 1080-pixel-wide screen over a ratio of 2
		// gives a 540-pixel banner.
		lp.height = (int) (context.getResources().getDisplayMetrics().widthPixels / Constant.PERCENT_TOP_PIC);
		viewFlow.setLayoutParams(lp);
	}

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(context, pClass);
		// A null bundle starts the activity with no extras.
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	public void showShortToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
