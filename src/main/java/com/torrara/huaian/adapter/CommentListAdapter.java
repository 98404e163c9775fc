/*
 * Binds comment entries to list rows in one of two layouts chosen at construction. With layoutFlag
 * true, rows show the comment text, time and commenter name; with false, rows also show the title
 * of the commented article prefixed with [原文]. In both layouts dashes in the time become slashes,
 * and a commenter name of exactly eleven digits is partly masked with asterisks. Rows are recycled
 * through a holder kept as the view's tag.
 */
package com.torrara.huaian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.entity.jsonentity.ReviewListObj;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.widget.MarqueeText;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 新闻详情评论页(评论列表适配器)
 * 
 */
public class CommentListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ReviewListObj> mList;

	private BitmapUtils bitmapUtils;

	/**
	 * Chosen in the constructor and not changed afterwards, so every recycled row was inflated
	 * from the same layout that the current branch expects.
	 */
	private boolean layoutFlag = true;
	
	
	/**
	 * A null list becomes an empty one, so the accessors need no null checks.
	 */
	public CommentListAdapter(Context pContext, List<ReviewListObj> pList,boolean layoutFlag) {
		this.layoutFlag = layoutFlag;

		mInflater = LayoutInflater.from(pContext);
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<ReviewListObj>();
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(getCount() != 0) {
			if (layoutFlag) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.comment_listitem_layout, null);
					holder = new ViewHolder();
					holder.contentTextView = (TextView) convertView.findViewById(R.id.comment_content_tv);
					holder.timeTextView = (TextView) convertView.findViewById(R.id.comment_ctime_tv);
					holder.userTextView = (TextView) convertView.findViewById(R.id.comment_username_tv);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				if (mList != null && !mList.isEmpty()) {
					holder.contentTextView.setText(mList.get(position).getSummary());

					String str = mList.get(position).getCtime();
					// Every dash becomes a slash, so a value in year-month-day form displays as
					// year/month/day.
					str=str.replaceAll("-", "/");
					holder.timeTextView.setText(str);

					// An 11-digit name has its digits 3 to 6 masked: "12345678901" gives
					// "123****8901".
					String user = mList.get(position).getPuser().getDn();
					if (isNumeric(user)) {
						holder.userTextView.setText(user.substring(0, 3) + "****" + user.substring(7));
					} else {
						holder.userTextView.setText(user);
					}

				}
				return convertView;

			} else {
				//评论列表
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.gentie_list_item_view,
							null);
					holder = new ViewHolder();
					holder.contentTextView = (TextView) convertView.findViewById(R.id.comment_content_tv);
					holder.timeTextView = (TextView) convertView.findViewById(R.id.comment_ctime_tv);
					holder.userTextView = (TextView) convertView.findViewById(R.id.comment_username_tv);
					holder.newsTitleNameTextView = (TextView) convertView.findViewById(R.id.news_title_name_tv);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				if (mList != null && !mList.isEmpty()) {
					holder.contentTextView.setText(mList.get(position).getSummary());

					String str = mList.get(position).getCtime();
					str=str.replaceAll("-", "/");
					holder.timeTextView.setText(str);

					String user = mList.get(position).getPuser().getDn();
					if (isNumeric(user)) {
						// Masks the same digits as the other layout, but replace swaps every
						// occurrence of that four-digit run. For example, for 13800001234 the run
						// 0000 gives 138****1234.
						String temp = user.substring(3, 7);
						holder.userTextView.setText(user.replace(temp, "****"));
					} else {
						holder.userTextView.setText(user);
					}

					// [原文] marks the title of the article the comment belongs to.
					holder.newsTitleNameTextView.setText("[原文]" + mList.get(position).getPcontent().getTitle());
				}
				return convertView;
			}
		}
		return null;
	}

	/**
	 * 验证是否是数字(手机号码)
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// True only for a string of exactly eleven characters that are all digits. matches() tests
		// the whole string, so 1380000123a gives false, as does any shorter or longer string.
		boolean flag=false;
		if(str.length()==11){
			Pattern pattern = Pattern.compile("[0-9]*");
			flag = pattern.matcher(str).matches();
		}
		return flag;
	}

	/**
	 * One holder type serves both layouts; only the three text views, plus the title view in the
	 * second layout, are filled in.
	 */
	private static class ViewHolder {
		public LinearLayout itemLayout;
		public MarqueeText titleMarqueeText;
		public TextView contentTextView;
		public TextView timeTextView;
		public TextView userTextView;

		public ImageView contentImageView;
		public ImageView stateImageView;
		public ImageView typeImageView;
		public TextView newsTitleNameTextView;
	}

}
