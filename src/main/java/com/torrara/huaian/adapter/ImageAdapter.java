/*
 * Feeds a looping banner of HeadlinesTopInfo slides, mapping each of Integer.MAX_VALUE positions
 * to slide position % size when the list is non-empty. Each bind rebuilds the dot row, marks the
 * current slide, and loads its original picture from one of two base URLs chosen by title. A tap
 * opens NewDetailActivity with the slide's id, column, summary and picture URL, but only for
 * clickable slides. Its public ViewHolder is also used by Image1Adapter.
 */
package com.torrara.huaian.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.entity.jsonentity.HeadlinesTopInfo;
import com.torrara.huaian.ui.NewDetailActivity;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private List<HeadlinesTopInfo> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private String style;
	private BitmapUtils bitmapUtils;
	private String fun;
	private String title;

	public ImageAdapter(Context pContext, List<HeadlinesTopInfo> pList, String fun, String style, String title) {

		mContext = pContext;
		mInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
		mList = pList;
		this.fun = fun;
		this.style = style;
		this.title = title;

	}

	@Override
	public int getCount() {

		// An empty list reports 0 positions, which keeps the % size arithmetic in getView off a
		// zero divisor.
		return mList.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than a slide.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Public and static so Image1Adapter can reuse it for its own banner rows.
	 */
	public static class ViewHolder {

		public ImageView picImageView;
		public TextView textView;
		public LinearLayout layout;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder imageHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bander_item, null);
			imageHolder = new ViewHolder();
			imageHolder.picImageView = (ImageView) convertView.findViewById(R.id.gallery_image);
			imageHolder.layout = (LinearLayout) convertView.findViewById(R.id.dian);
			imageHolder.textView = (TextView) convertView.findViewById(R.id.viewflowindicTextView);
			convertView.setTag(imageHolder);
		} else {
			imageHolder = (ViewHolder) convertView.getTag();
		}
		// Dots are rebuilt on every bind so a recycled row never keeps another bind's set.
		imageHolder.layout.removeAllViews();
		// A single slide needs no position indicator, so its dot row is hidden.
		if (mList.size() == 1) {
			imageHolder.layout.setVisibility(View.GONE);
		}
		if (mList.size() != 0) {
			for (int i = 0; i < mList.size(); i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setId(i);
				imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.guide_dot_black));
				imageHolder.layout.addView(imageView);
			}
			// Example: 4 slides at position 9 highlight dot 9 % 4 = 1, the second one.
			imageHolder.layout.getChildAt(position % mList.size()).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.guide_dot_white));
			imageHolder.picImageView = (ImageView) convertView.findViewById(R.id.gallery_image);

			if (MyApplication.context.getResources().getString(R.string.main_left_menu_xysy).equals(title)) {
				bitmapUtils.display(imageHolder.picImageView, Constant.BIG_URL_DAFENG + mList.get(position % mList.size()).getOriginalpic());
			} else {
				bitmapUtils.display(imageHolder.picImageView, Constant.BIG_URL + mList.get(position % mList.size()).getOriginalpic());
			}

			imageHolder.textView.setText(mList.get(position % mList.size()).getTitle());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only slides whose isClick is exactly "1" open a detail page; any other value
					// ignores the tap.
					String isClick = mList.get(position % mList.size()).getIsClick();
					if (!isClick.equals("1")) {
						return;
					}
					Bundle bundle = new Bundle();
					// The id is turned into a string by appending an empty string, because the
					// bundle stores it as a String.
					bundle.putString("id", mList.get(position % mList.size()).getId() + "");
					bundle.putString("fun", fun);
					bundle.putString("style", style);
					bundle.putString("title", title);
					bundle.putString("columnid", mList.get(position % mList.size()).getColumnid());
					bundle.putString("newsDes", mList.get(position % mList.size()).getSummary());
					// Uses the same title-based choice between BIG_URL_DAFENG and BIG_URL as the
					// displayed picture, so the detail screen gets the URL the banner loaded.
					bundle.putString("imgUrl", (MyApplication.context.getResources().getString(R.string.main_left_menu_xysy).equals(title)
							? Constant.BIG_URL_DAFENG : Constant.BIG_URL) + mList.get(position % mList.size()).getOriginalpic());
					Intent intent = new Intent(mContext, NewDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}
}
