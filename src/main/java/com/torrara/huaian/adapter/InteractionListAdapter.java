/*
 * Binds a list of InteractionObj records to rows of the interaction_item layout for a list widget.
 * The constructor keeps the caller's list, or an empty one for null, and takes the shared
 * BitmapUtils from MyApplication. getCount, getItem and getItemId read that list by position, and
 * getView fills one row from it. Rows are recycled through a ViewHolder kept as the row's tag, so
 * getView sets every shown field in both branches to keep a previous item's values from showing.
 * The list is held by reference, so the caller's later changes appear once the adapter is
 * notified.
 */
package com.torrara.huaian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.entity.jsonentity.InteractionObj;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.widget.MarqueeText;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class InteractionListAdapter extends BaseAdapter{

	/**
	 * Held by reference and never null after construction.
	 */
	private List<InteractionObj> mList;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	public InteractionListAdapter(Context pContext,List<InteractionObj> pList){
		mInflater = LayoutInflater.from(pContext);
		if(pList != null) this.mList = pList;
		else this.mList = new ArrayList<InteractionObj>();
		
		// One shared loader from the application object, fetched once and reused for every row's
		// picture.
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
		// The id is only the position, so an item's id changes when earlier items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(getCount() == 0) return null;
		
		ViewHolder holder ;
		if(convertView  == null){
			// Inflated with a null parent, so the root's layout params are not resolved against
			// the list.
			convertView = mInflater.inflate(R.layout.interaction_item, null);
			holder = new ViewHolder();
			
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.zxhd_list_item_layout);
			holder.contentImageView = (ImageView)convertView.findViewById(R.id.zxhd_item_content_iv);
			holder.stateImageView = (ImageView)convertView.findViewById(R.id.zxhd_item_state_iv);
			holder.typeImageView = (ImageView)convertView.findViewById(R.id.zxhd_item_type_iv);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.zxhd_item_time_tv);
			holder.countTextView = (TextView)convertView.findViewById(R.id.zxhd_item_count_tv);
			holder.titleMarqueeText = (MarqueeText)convertView.findViewById(R.id.zxhd_item_title_mt);
			
			// The holder travels with the view, so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		if( (mList != null) && !mList.isEmpty()){
			String imagefile = mList.get(position).getImagefile();
			String oitype = mList.get(position).getOitype();
			String status = mList.get(position).getStatus();
			String title = mList.get(position).getTitle();
			String usrCount = mList.get(position).getUsrCount();
			String validBegin = mList.get(position).getValidBegin();
			String validEnd = mList.get(position).getValidEnd();
			
			if(!TextUtils.isEmpty(title)){
				holder.titleMarqueeText.setText(title);
			}else{
				holder.titleMarqueeText.setText("");
			}
			// oitype picks both the frame background and the type badge: "0", "1" and "2" each
			// have their own pair, and any other value, empty or null falls back to the zxhd_other
			// pair.
			if(!(TextUtils.isEmpty(oitype))){
				if("0".equals(oitype)){
					holder.itemLayout.setBackgroundResource(R.drawable.zxhd_redian_frame_xml);
					holder.typeImageView.setImageResource(R.drawable.zxhd_redian_pic);
				}else if("1".equals(oitype)){
					holder.itemLayout.setBackgroundResource(R.drawable.zxhd_yule_frame_xml);
					holder.typeImageView.setImageResource(R.drawable.zxhd_yule_pic);
				}else if ("2".equals(oitype)) {
					holder.itemLayout.setBackgroundResource(R.drawable.zxhd_live_frame_xml);
					holder.typeImageView.setImageResource(R.drawable.zxhd_live_pic);
				}else{
					holder.itemLayout.setBackgroundResource(R.drawable.zxhd_other_frame_xml);
					holder.typeImageView.setImageResource(R.drawable.zxhd_other_pic);
				}
			}else{
				holder.itemLayout.setBackgroundResource(R.drawable.zxhd_other_frame_xml);
				holder.typeImageView.setImageResource(R.drawable.zxhd_other_pic);
			}
			
			// Only status "1" shows zxhd__pic; every other value, including empty or null, shows
			// zxhd_over_pic.
			if(!TextUtils.isEmpty(status)){
				if("1".equals(status)){
					holder.stateImageView.setImageResource(R.drawable.zxhd__pic);
				}else{
					holder.stateImageView.setImageResource(R.drawable.zxhd_over_pic);
				}
			}else{
				holder.stateImageView.setImageResource(R.drawable.zxhd_over_pic);
			}
			
			if(!TextUtils.isEmpty(usrCount)){
				// For example a usrCount of "12" displays as "12人".
				holder.countTextView.setText(usrCount + "人");
			}else{
				holder.countTextView.setText("");
			}
			
			
			// The image URL is the fixed prefix plus the file name with surrounding whitespace
			// trimmed. Without a file name a recycled row's picture is cleared.
			if(imagefile != null){
				bitmapUtils.display(holder.contentImageView, Constant.ZXHDIMAGEURL_URL+imagefile.trim());
			}else{
				holder.contentImageView.setImageDrawable(null);
			}
			// Only the part before the first space of each timestamp is shown. For example,
			// "yyyy-MM-dd HH:mm:ss" values display as "yyyy-MM-dd - yyyy-MM-dd"; a date alone
			// is shown whole.
			if((!TextUtils.isEmpty(validBegin)) && (!TextUtils.isEmpty(validEnd))){
				holder.timeTextView.setText("投票时间："+ validBegin.split(" ")[0]+ " - " +validEnd.split(" ")[0]);
			}else{
				// If either bound is missing, the whole time line is cleared rather than shown
				// half filled.
				holder.timeTextView.setText("");
			}
			
			
		}
		return convertView;
	}

	/**
	 * Caches a row's child views, found once when the row is inflated.
	 */
	private static class ViewHolder {
		public TextView contentTextView;
		public TextView countTextView;
		public TextView timeTextView;
	    public ImageView contentImageView;
		public ImageView typeImageView;
		public ImageView stateImageView;
		public MarqueeText titleMarqueeText;
		public LinearLayout itemLayout;
	}
}
