/*
 * Binds a list of collected items to list rows, each showing a title, summary, formatted time, an
 * optional small image and a flag icon for the item's topic kind. Row views are recycled through a
 * holder stored as the view's tag, so each bind must set every view, including its visibility,
 * that an earlier item may have changed. Images are loaded through the application's shared bitmap
 * helper.
 */
package com.torrara.huaian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.entity.jsonentity.CollectListObj;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CollectListObj> mList;

	private BitmapUtils bitmapUtils;

	/**
	 * A null list is replaced with an empty one, so getCount and the other accessors can use mList
	 * without null checks.
	 */
	public CollectListAdapter(Context pContext, List<CollectListObj> pList) {
		mInflater = LayoutInflater.from(pContext);
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<CollectListObj>();
		}
		// Shares the one bitmap helper held by the application, which creates it on first request.
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		if(getCount() != 0) {
			ViewHolder holder = null;
			// Only a newly inflated row has its child views looked up; a recycled row gets the
			// same holder back from its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.headlines_item, null);
				holder = new ViewHolder();
				holder.headImageView = (ImageView) convertView
						.findViewById(R.id.headImageView);
				holder.flagImageView = (ImageView) convertView
						.findViewById(R.id.flagImageView);
				holder.titleTextView = (TextView) convertView
						.findViewById(R.id.titleTextView);
				holder.contentTextView = (TextView) convertView
						.findViewById(R.id.contentTextView);
				holder.timeTextView = (TextView) convertView
						.findViewById(R.id.timeTextView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mList != null && !mList.isEmpty()) {
				holder.titleTextView.setText(mList.get(position).getTitle());
				holder.contentTextView.setText(mList.get(position).getSummary());

				// The raw ctime value is formatted by Utility.getTimeOfYYR before it is shown.
				holder.timeTextView.setText(Utility.getTimeOfYYR(mList.get(
						position).getCtime()));

				setTopic(mList.get(position), holder);

				// The image URL is Constant.SMALL_URL followed by smallpic. An empty or null
				// smallpic hides the image instead; a recycled row may have hidden it.
				if (!TextUtils.isEmpty(mList.get(position).getSmallpic())) {
					holder.headImageView.setVisibility(View.VISIBLE);
					bitmapUtils.display(holder.headImageView, Constant.SMALL_URL
							+ mList.get(position).getSmallpic());
				} else {
					holder.headImageView.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		return null;
	}
	
	/**
	 * Maps the item's topic code to a flag drawable: codes 1 to 5 show one of five badges (专题, 推荐,
	 * 热点, 快讯, 独家), and any other code hides the flag. Hiding it also clears a badge left by a
	 * recycled row.
	 */
	private void setTopic(CollectListObj collectListObj, ViewHolder holder) {
		switch (collectListObj.getIsTopic()) {
		case 1:
			holder.flagImageView.setVisibility(View.VISIBLE);
			holder.flagImageView.setBackgroundResource(R.drawable.zt);//专题
			break;

		case 2:
			holder.flagImageView.setVisibility(View.VISIBLE);
			holder.flagImageView.setBackgroundResource(R.drawable.tj);//推荐
			break;

		case 3:
			holder.flagImageView.setVisibility(View.VISIBLE);
			holder.flagImageView.setBackgroundResource(R.drawable.rd);// 热点
			break;

		case 4:
			holder.flagImageView.setVisibility(View.VISIBLE);
			holder.flagImageView.setBackgroundResource(R.drawable.kx);// 快讯
			break;
			
		case 5:
			holder.flagImageView.setVisibility(View.VISIBLE);
			holder.flagImageView.setBackgroundResource(R.drawable.dj);// 独家
			break;

		default:
			holder.flagImageView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Caches the child views found once per inflated row.
	 */
	private static class ViewHolder {
		public ImageView headImageView;
		public ImageView flagImageView;
		public TextView titleTextView;
		public TextView contentTextView;
		public TextView timeTextView;

		public String titleStr;
		public String contentStr;
		public String timeStr;
		public String headUrl;
	}
}
