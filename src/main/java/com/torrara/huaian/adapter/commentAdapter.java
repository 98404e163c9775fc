/*
 * Lists CommentInfo comments, one row per comment. Each row shows the comment text, how long ago
 * its ctime was, and the commenter's name after a prefix string. Eleven-digit all-numeric names
 * are shown with their middle digits masked.
 */
package com.torrara.huaian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrara.huaian.entity.jsonentity.CommentInfo;
import com.torrara.huaian.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class commentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<CommentInfo> mList;

	public commentAdapter(Context pContext, List<CommentInfo> pList) {
		super();
		mContext = pContext;
		mInflater = LayoutInflater.from(pContext);
		// A null list is replaced by an empty one, so getCount and getView never see null.
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<CommentInfo>();
		}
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An empty list yields no view.
		if (getCount() == 0) {
			return null;
		}
		ViewHolder holder = null;
		// Inflates comment_list only when there is no view to reuse, and keeps the holder in the
		// view's single tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_list, null);
			holder = new ViewHolder();
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.com_context);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.com_plsj);
			holder.fromwhere = (TextView) convertView.findViewById(R.id.com_plr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null && !mList.isEmpty()) {

			// 时间差值
			String timeStr = calDataSpace(mList.get(position).getCtime());
			if (timeStr == null) {
				holder.timeTextView.setText(R.string.rqjxcw_str);
			}else {
				holder.timeTextView.setText(timeStr);
			}

			holder.contentTextView.setText(mList.get(position).getContent());
			String resnickname = mList.get(position).getName();
			boolean result = isNumeric(resnickname);
			// An 11-digit all-numeric name has characters 3 to 6 masked, e.g. "13812345678"
			// becomes "138****5678".
			if (result) {
				holder.fromwhere.setText(mContext.getString(R.string.lz)
						+ resnickname.substring(0, 3) + "****" + resnickname.substring(7));
			} else {
				holder.fromwhere.setText(mContext.getString(R.string.lz)
						+ resnickname);
			}

		}

		return convertView;
	}

	/**
	 * 计算时间差值
	 * 
	 * @param startDate
	 * @return
	 */

	@SuppressLint("SimpleDateFormat")
	public String calDataSpace(String startDate) {

		// ctime must match this pattern exactly, for example "2000-01-01 08:30:00", or parsing
		// fails.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String result = null;
		try {
			Date date1 = sdf.parse(startDate);
			Date date2 = new Date();
			long start = date1.getTime();
			long end = date2.getTime();
			// 时间是当前时间或者以前才计算差值，未来时间返回错误提示
			if (end >= start) {
				long resultTime = end - start;
				// The largest unit exceeded wins, and division truncates. For example, 90 minutes
				// is 5,400,000 ms; that is over one hour, so 5,400,000 / 3,600,000 = 1 and the
				// result is "1时前". One second or less gives "1秒前".
				if (resultTime > 24 * 60 * 60 * 1000) {
					result = (resultTime / (24 * 3600 * 1000)) + "天前";
				} else if (resultTime > 60 * 60 * 1000) {
					result = (resultTime / (3600 * 1000)) + "时前";
				} else if (resultTime > 60 * 1000) {
					result = (resultTime / ((60 * 1000))) + "分钟前";
				} else if (resultTime > 1 * 1000) {
					result = (resultTime / ((1000))) + "秒前";
				} else {
					result = "1秒前";
				}
			} else {
				result = mContext.getString(R.string.bjrqcw_str);
			}
			return result;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 判断用户昵称是否为手机号
	public static boolean isNumeric(String str) {

		// Only names of length exactly 11 are tested. matches() requires the whole string to be
		// digits, so "1381234567a" gives false.
		if (str.length() == 11) {
			Pattern pattern = Pattern.compile("[0-9]*");
			return pattern.matcher(str).matches();
		} else {
			return false;
		}

	}

	/**
	 * Views of one comment row, kept in the row's tag.
	 */
	private static class ViewHolder {

		public TextView timeTextView;
		public TextView contentTextView;
		public TextView fromwhere;

	}
}
