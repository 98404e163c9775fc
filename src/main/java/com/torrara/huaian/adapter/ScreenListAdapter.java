/*
 * List adapter for ScreenObj rows whose views are built in code rather than inflated: a horizontal
 * row holds a 100 by 75 dp picture and a vertical pair of text views. getView builds a row only
 * when no recycled view is passed in, then always refills it and finds the children by index, so
 * the build order and the bind order must match. The picture URL is Constant.SMALL_URL joined with
 * the item's smallpic.
 */
package com.torrara.huaian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.entity.jsonentity.ScreenObj;
import com.torrara.huaian.util.constants.Constant;

import java.util.List;

/** Video rows: small picture, title and time, built in code. */
public class ScreenListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<ScreenObj> mList;

	public ScreenListAdapter(Context context, List<ScreenObj> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ScreenObj getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Density turns dp into pixels: at density 2.0 the 8 dp padding is 16 px and the
			// picture is 200 by 150 px.
			float dp = mContext.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(mContext);
			row.setPadding((int) (8 * dp), (int) (8 * dp), (int) (8 * dp), (int) (8 * dp));
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(image, new LinearLayout.LayoutParams((int) (100 * dp), (int) (75 * dp)));
			LinearLayout texts = new LinearLayout(mContext);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding((int) (8 * dp), 0, 0, 0);
			texts.addView(new TextView(mContext));
			texts.addView(new TextView(mContext));
			// Width 0 with weight 1 lets the text column take all the width left after the
			// picture.
			row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			convertView = row;
		}
		ScreenObj obj = mList.get(position);
		LinearLayout row = (LinearLayout) convertView;
		// Child 1 is the text column and child 0 is the picture, following the addView order
		// above; title goes in the first text view and ctime in the second.
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		((TextView) texts.getChildAt(0)).setText(obj.getTitle());
		((TextView) texts.getChildAt(1)).setText(obj.getCtime());
		MyApplication.getInstance().getBitmapUtils()
				.display(row.getChildAt(0), Constant.SMALL_URL + obj.smallpic);
		return convertView;
	}
}
