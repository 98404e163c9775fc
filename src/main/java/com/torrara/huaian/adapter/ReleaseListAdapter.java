/*
 * Binds ReleaseInfo posts to vsend_listitem rows, showing the author, the post text (after the
 * retweeted text when there is one), a relative post time, comment and repost counts, and optional
 * post and avatar images. getView recycles rows through a ViewHolder tag and calls calDataSpace to
 * turn the post's createdAt string into an elapsed-time label. Tapping a row's comment area starts
 * WeiboSendActivity with that post's id, using the Context given to the constructor, which is also
 * used for string resources. The list is held by reference, with null replaced by an empty list.
 */
package com.torrara.huaian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.entity.jsonentity.ReleaseInfo;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.ui.WeiboSendActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReleaseListAdapter extends BaseAdapter {
	private List<ReleaseInfo> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	public int pos;

	/**
	 * Keeps the context for starting activities and reading strings; a null list becomes an empty
	 * one, so getCount never dereferences null.
	 */
	public ReleaseListAdapter(Context pContext, List<ReleaseInfo> pList) {
		mContext = pContext;
		mInflater = LayoutInflater.from(pContext);
		if (pList != null)
			this.mList = pList;
		else
			this.mList = new ArrayList<ReleaseInfo>();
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
		// The id is only the position, so it shifts when items are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getCount() == 0)
			return null;

		final ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout params are not resolved against
			// the list.
			convertView = mInflater.inflate(R.layout.vsend_listitem, null);
			holder = new ViewHolder();

			holder.headImageView = (ImageView) convertView
					.findViewById(R.id.img);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.contentTextView);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.title_hint);
			holder.touImageView = (ImageView) convertView
					.findViewById(R.id.touxiang);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
			holder.fromwhere = (TextView) convertView
					.findViewById(R.id.fromWhere);
			holder.commentNum = (TextView) convertView
					.findViewById(R.id.commentNum);
			holder.likeView = (LinearLayout) convertView
					.findViewById(R.id.like_view);
			holder.likeImg = (ImageView) convertView
					.findViewById(R.id.like_img);
			holder.likeNum = (TextView) convertView
					.findViewById(R.id.like_number);
			holder.commentView = (LinearLayout) convertView
					.findViewById(R.id.comment_view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if ((mList != null) && !mList.isEmpty()) {

			// The listener captures this bind's final position and is set again on every bind, so
			// a recycled row always opens the post it currently shows.
			View.OnClickListener click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Only the post id is passed, under the key "id".
					bundle.putString("id", mList.get(position).getId());
					Intent in = new Intent(mContext, WeiboSendActivity.class);
					in.putExtras(bundle);
					mContext.startActivity(in);
				}
			};
			
			//设置时间，将时间转为n秒前/n分钟前/n时前/n天前
			String timeStr = calDataSpace(mList.get(position).getCreatedAt());
			// null means createdAt failed to parse; a future time comes back as the bjrqcw_str
			// text instead.
			if(timeStr == null){
				holder.timeTextView.setText(R.string.rqjxcw_str);
			}else{
				holder.timeTextView.setText(timeStr);
			}
			
			holder.commentView.setOnClickListener(click);
			// With a retweet whose text is non-null, the row shows the retweeted text, a dashed
			// separator, then this post's own text; in every other case only the own text.
			if (mList.get(position).getRetweetedStatus() != null) {
				if (mList.get(position).getRetweetedStatus().getText() != null) {
					holder.contentTextView.setText(mList.get(position)
							.getRetweetedStatus().getText()
							+ "--------"
							+ mList.get(position).getText());
				} else {
					holder.contentTextView.setText(mList.get(position)
							.getText());
				}
			} else {
				holder.contentTextView.setText(mList.get(position).getText());
			}

			// 用户名
			holder.titleTextView.setText(mList.get(position).getUser().getName());
			// The lz string resource is put in front of the screen name.
			holder.fromwhere.setText(mContext.getString(R.string.lz)
					+ mList.get(position).getUser().getScreenName());
			holder.likeNum.setText(mList.get(position).getRepostsCount());

			holder.commentNum.setText(mList.get(position).getCommentsCount()
					+ "评论");
			String imagePath = mList.get(position).getBmiddlePic();
			// Without a medium picture the view is set to GONE, so the row collapses instead of
			// keeping a recycled image.
			if (!TextUtils.isEmpty(imagePath)) {
				holder.headImageView.setVisibility(View.VISIBLE);
				MyApplication.getInstance().getBitmapUtils()
						.display(holder.headImageView,imagePath);
			} else {
				holder.headImageView.setVisibility(View.GONE);
			}
			String imagePath2 = mList.get(position).getUser().getAvatarLarge();
			// A missing avatar falls back to the loading_jzt_22x drawable, so a recycled row does
			// not keep the previous user's picture.
			if (!TextUtils.isEmpty(imagePath2)) {
				MyApplication.getInstance().getBitmapUtils()
						.display(holder.touImageView,imagePath2);
			} else {
				holder.touImageView.setImageResource(R.drawable.loading_jzt_22x);
			}
		}
		return convertView;
	}

	/**
	 * Caches a row's child views, found once when the row is inflated.
	 */
	private static class ViewHolder {
		public TextView contentTextView;
		public TextView titleTextView;
		public TextView timeTextView;
		public TextView fromwhere;
		public TextView commentNum;
		public TextView likeNum;
		public ImageView headImageView;
		public ImageView touImageView;
		public ImageView likeImg;
		public LinearLayout commentView;
		public LinearLayout likeView;
	}
	
	/**
	 * Parses startDate as "yyyy-MM-dd HH:mm:ss" in the default time zone, subtracts it from the
	 * current time, and uses the largest unit the gap strictly exceeds, truncated by integer
	 * division. For example a 90,000 ms gap is not over an hour but is over a minute, giving 90000
	 * / 60000 = 1 and "1分钟前"; a gap of exactly one day is not over a day, so it shows "24时前". A
	 * future time returns the bjrqcw_str text and an unparsable string returns null.
	 */
	@SuppressLint("SimpleDateFormat")
	public String calDataSpace(String startDate){
		String space = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d = df.parse(startDate);  
			Date end = new Date();  
	        long startTime = d.getTime(); 
	        long endTime = end.getTime(); 
	        if(endTime >= startTime){
	        	long spaceTime = endTime - startTime;
	        	if(spaceTime > DateUtils.DAY_IN_MILLIS){
	        		space = (spaceTime / DateUtils.DAY_IN_MILLIS) + "天前";
	        	}else if(spaceTime > DateUtils.HOUR_IN_MILLIS){
	        		space = (spaceTime / DateUtils.HOUR_IN_MILLIS) + "时前";
	        	}else if(spaceTime > DateUtils.MINUTE_IN_MILLIS){
	        		space = (spaceTime / DateUtils.MINUTE_IN_MILLIS) + "分钟前";
	        	}else if(spaceTime > DateUtils.SECOND_IN_MILLIS){
	        		space = (spaceTime / DateUtils.SECOND_IN_MILLIS) + "秒前";
	        	}else{
	        		// Gaps of one second or less, including zero, all show as one second.
	        		space = "1秒前";
	        	}
	        }else{
	        	// A start later than the device clock gives a fixed message rather than a negative
	        	// count.
	        	space = mContext.getString(R.string.bjrqcw_str);
	        }
		} catch (ParseException e) {
			e.printStackTrace();
			// null makes getView show the rqjxcw_str text instead.
			space = null;
		}  
        
		return space;
	}
}
