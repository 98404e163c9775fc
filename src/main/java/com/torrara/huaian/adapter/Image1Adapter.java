/*
 * Feeds a looping slide banner of HeadlinesTopInfo items, reusing ImageAdapter.ViewHolder for its
 * views. Any non-empty list reports Integer.MAX_VALUE positions, and each position maps to slide
 * position % size. Each bind rebuilds the dot row, marks the current slide's dot, loads that
 * slide's original picture, and sets a tap that opens PlayActivityNew with the slide's video URL.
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
import com.torrara.huaian.ui.PlayActivityNew;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * @Description 幻灯片适配器
 *
 * @ClassName: Image1Adapter
 */

public class Image1Adapter extends BaseAdapter {

	private List<HeadlinesTopInfo> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private String style;
	private BitmapUtils bitmapUtils;
	private String columnId;
	private String title;

	public Image1Adapter(Context pContext, List<HeadlinesTopInfo> pList, String columnid, String title) {
		mContext = pContext;
		mInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
		mList = pList;
		this.columnId = columnid;
		// style receives the same value as columnId.
		this.style = columnid;
		this.title = title;

	}

	@Override
	public int getCount() {

		// An effectively endless count lets the host keep scrolling; an empty list reports 0, so
		// getView never divides by a zero size.
		return mList.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {

		// Returns the raw position, not a slide; callers map it with % size themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ImageAdapter.ViewHolder imageHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bander1_item, null);
			imageHolder = new ImageAdapter.ViewHolder();
			imageHolder.picImageView = (ImageView) convertView.findViewById(R.id.gallery_image);
			imageHolder.layout = (LinearLayout) convertView.findViewById(R.id.dian);
			imageHolder.textView = (TextView) convertView.findViewById(R.id.viewflowindicTextView);
			convertView.setTag(imageHolder);
		} else {
			imageHolder = (ImageAdapter.ViewHolder) convertView.getTag();
		}
		// Cleared first so a recycled row does not gather a second set of dots.
		imageHolder.layout.removeAllViews();
		for (int i = 0; i < mList.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			// Each dot's id equals its slide index.
			imageView.setId(i);
			imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.guide_dot_black));
			imageHolder.layout.addView(imageView);
		}

		if (mList.size() != 0) {
			// Example: with 3 slides, position 7 gives 7 % 3 = 1, so the second dot turns white.
			imageHolder.layout.getChildAt(position % mList.size()).setBackgroundDrawable(
					mContext.getResources().getDrawable(R.drawable.guide_dot_white));
			imageHolder.picImageView = (ImageView) convertView.findViewById(R.id.gallery_image);
			// Titles equal to the main_left_menu_xysy string load from BIG_URL_DAFENG; all others
			// load from BIG_URL.
			if (MyApplication.context.getResources().getString(R.string.main_left_menu_xysy).equals(title)) {
				bitmapUtils.display(imageHolder.picImageView, Constant.BIG_URL_DAFENG
						+ mList.get(position % mList.size()).getOriginalpic());
			} else {
				bitmapUtils.display(imageHolder.picImageView, Constant.BIG_URL
						+ mList.get(position % mList.size()).getOriginalpic());
			}

			imageHolder.textView.setText(mList.get(position % mList.size()).getTitle());
			// A new listener is set on each bind, so it always uses the position of the slide
			// currently shown.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HeadlinesTopInfo info = mList.get(position % mList.size());
					Bundle bundle = new Bundle();
					bundle.putString("name", info.getTitle());
					bundle.putString("url", Constant.VIDEO_URL+info.getVideo());
					bundle.putString("columnId", columnId);
					bundle.putString("activityTitle", mContext.getString(R.string.txt_incode_kssp));
					Intent intent = new Intent(mContext, PlayActivityNew.class);
					// Needed to start an activity from a Context that may not be an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				
				}
			});
		}

		return convertView;
	}
}
