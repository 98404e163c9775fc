/*
 * Renders a list of SeminarListInfo items in four row styles, chosen by each item's getEdition()
 * value: three small pictures, a full-width picture, a video-style row, or the default row. Items
 * also found in listTag are drawn as plain title headers and cannot be clicked. Other rows are
 * built by initHolder, which stores the holder under a tag key unique to the style. getView reads
 * that key back from a recycled view, so a view built for another style yields no holder and is
 * inflated again. setTopic, showThreeSmallPic and setContentVisible then fill the holder.
 */
package com.torrara.huaian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.entity.jsonentity.SeminarListInfo;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.CommonUtil;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SeminarAdapter extends ArrayAdapter<SeminarListInfo>{
	
	/**
	 * Used to read the title colours when a row is bound.
	 */
	private Context context;

	private LayoutInflater mInflater;

	/**
	 * Shared loader from MyApplication, used for the default, full-width and three-picture rows.
	 */
	private BitmapUtils bitmapUtils;
	
	/**
	 * Own loader for video-style rows, showing video_small while loading and when a load fails.
	 */
	private BitmapUtils bitmapUtils2;

	/**
	 * Items drawn as section headers; isEnabled and getView find them by contains().
	 */
	private List<SeminarListInfo> listTag = null;

	private List<SeminarListInfo> list;

	private Paint paint;

	/**
	 * Width threshold for a title next to a picture: the screen width minus the pixels of 125dp.
	 */
	private int showWidthWithPic;

	/**
	 * Width threshold for a title with no picture: the screen width minus the pixels of 20dp.
	 */
	private int showWidthWithoutPic;

	/**
	 * Lets initHolder return both the row view and its holder at once.
	 */
	private class ViewObject {
		public View convertView;
		public ViewHolder holder;
	}

	/**
	 * Views of one row; which fields initHolder fills depends on the row style.
	 */
	private static class ViewHolder {
		public String contentStr;		
		public String headUrl;
		public String titleStr;
		public TextView timeTextView;
		public ImageView headImageView;
		public TextView titleTextView;
		public RelativeLayout relativeLayout_time;
		public TextView mSourceTV;
		public TextView contentTextView;
		public ImageView flagImageView;
		public ImageView flageImageView1;
		public ImageView headImageView1;
		public ImageView headImageView2;
		public String timeStr;
	}
	public SeminarAdapter(Context context, List<SeminarListInfo> objects,List<SeminarListInfo> listTag) {
		super(context, 0, objects);
		this.context = context;
		this.list = objects;
		this.listTag = listTag;
		
		mInflater = LayoutInflater.from(context);
		bitmapUtils=MyApplication.getInstance().getBitmapUtils();
		bitmapUtils2 = new BitmapUtils(context);
		bitmapUtils2.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.video_small));
		bitmapUtils2.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.video_small));
		showWidthWithPic = MyApplication.screenWidth
				- CommonUtil.dip2px(context, 125);
		showWidthWithoutPic = MyApplication.screenWidth
				- CommonUtil.dip2px(context, 20);
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Header rows return false so the list does not treat them as clickable items.
		if (listTag.contains(getItem(position))) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// An empty adapter yields no view.
		if (getCount() == 0) {
			return null;
		}

		// Header rows are inflated anew each time and never reuse convertView. Their views carry
		// no holder, so a header view later passed back for a normal row triggers inflation.
		if (listTag.contains(getItem(position))) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.group_list_item_tag, null);
			TextView tt = (TextView) convertView
					.findViewById(R.id.group_list_item_text);
			SeminarListInfo sListInfo = getItem(position);
			if (sListInfo != null) {
				tt.setText(sListInfo.getTitle());
			}
			return convertView;
		} else {

			View root = null;
			
			SeminarListInfo listInfo = getItem(position);

			// A null edition falls through to the default layout in every branch below.
			String style = listInfo.getEdition();
			ViewHolder holder = null;
			if (convertView == null) {
				ViewObject viewObject = initHolder(style, convertView, holder,listInfo);
				holder = viewObject.holder;
				root = viewObject.convertView;
			} else {
				// The holder is looked up under the tag key of this item's style. A view built for
				// a different style has nothing under that key.
				if (style != null && Constant.SANXIAOTU.equals(style)) {
					holder = (ViewHolder) convertView.getTag(R.id.sanzhang);
				} else if (style != null && Constant.TONGLAN.equals(style)) {
					holder = (ViewHolder) convertView.getTag(R.id.tonglan);
				}else if (style != null && Constant.WEISHI.equals(style)) {
					holder = (ViewHolder) convertView.getTag(R.id.weishi);
				} else {

					holder = (ViewHolder) convertView.getTag(R.id.moren);
				}
				// A TONGLAN row's picture height is set from its item on inflation, so it is built anew.
				if (holder == null || Constant.TONGLAN.equals(style)) {
					ViewObject viewObject = initHolder(style, convertView,
							holder,listInfo);
					holder = viewObject.holder;
					root = viewObject.convertView;
				} else {
					root = convertView;
				}
			}
		
			
			
			// Hidden on every bind so that a recycled row shows no summary left from an earlier
			// item.
			if (holder.contentTextView != null) {
				holder.contentTextView.setVisibility(View.GONE);
			}

			// With no backing list, the row is returned without data bound to it.
			if (list == null || list.isEmpty()) {
				return root;
			}
			
			SeminarListInfo temp = getItem(position);
			holder.titleTextView.setText(temp.getTitle());
			setTopic(temp,holder);
			// Prefix for picture URLs; each picture file name from the item is appended to it.
			String url = Constant.getSmallImageUrl("130");
			if (style != null && Constant.SANXIAOTU.equals(style)) {
				showThreeSmallPic(temp, holder, url);
			}else if (style != null && Constant.WEISHI.equals(style)){
				holder.titleTextView.setText(temp.getTitle());
				// Video-style rows use the second loader and the SMALL_URL prefix rather than the
				// 130 prefix.
				bitmapUtils2.display(holder.headImageView, Constant.SMALL_URL+temp.getSmallpic());
			}
			else {
				// Default and full-width rows: the title turns gray once the item is marked read,
				// and blue otherwise.
				setContentVisible(temp, holder, url);
				if (temp.isReaded) {
					holder.titleTextView.setTextColor(context.getResources()
							.getColor(com.upbest.httputil.R.color.gray));
				} else {
					holder.titleTextView.setTextColor(context.getResources()
							.getColor(com.upbest.httputil.R.color.blue));
				}
			}
			
			return root;
		}

	}

	
	/** 设置推荐，热点，快讯，独家等属性标志 */
	private void setTopic(SeminarListInfo newsList,ViewHolder holder) {
		// isTopic values 2 to 5 each pick a flag drawable. Any other value hides the flag, and a
		// layout without one is skipped.
		switch (newsList.getIsTopic()) {
		case 2:// 推荐
			holder.flagImageView.setVisibility(View.VISIBLE);
			holder.flagImageView.setBackgroundResource(R.drawable.tj);
			break;
		case 3:// 热点
			holder.flagImageView.setVisibility(View.VISIBLE);
			holder.flagImageView.setBackgroundResource(R.drawable.rd);
			break;
		case 4:// 快讯
			holder.flagImageView.setVisibility(View.VISIBLE);
			holder.flagImageView.setBackgroundResource(R.drawable.kx);
			break;
		case 5:// 独家
			holder.flagImageView.setVisibility(View.VISIBLE);
			holder.flagImageView.setBackgroundResource(R.drawable.dj);
			break;
		default:
			if (holder.flagImageView != null){
				holder.flagImageView.setVisibility(View.GONE);
			}
		}
	}
	
	private void showThreeSmallPic(SeminarListInfo temp, ViewHolder holder,
			String url) {
		// getSmallpic holds comma-separated file names, for example "a.jpg,b.jpg".
		if (temp.getSmallpic() != null) {
			String s = temp.getSmallpic();

			String[] strs = s.split(","); // 用逗号分割

			// All three slots start INVISIBLE so they keep their space. With "a.jpg,b.jpg" the
			// first two become visible and the third stays blank; names after the third are
			// ignored.
			holder.headImageView.setVisibility(View.INVISIBLE);
			holder.headImageView1.setVisibility(View.INVISIBLE);
			holder.headImageView2.setVisibility(View.INVISIBLE);
			for (int i = 0; i < strs.length; i++) {

				String tempStr = strs[i];

				if (i == 0) {
					holder.headImageView.setVisibility(View.VISIBLE);
					bitmapUtils.display(holder.headImageView, url + tempStr);
				} else if (i == 1) {
					holder.headImageView1.setVisibility(View.VISIBLE);
					bitmapUtils.display(holder.headImageView1, url + tempStr);
				} else if (i == 2) {
					holder.headImageView2.setVisibility(View.VISIBLE);
					bitmapUtils.display(holder.headImageView2, url + tempStr);
				}

			}
		} else {
			// Without any picture the three slots collapse entirely.
			holder.headImageView.setVisibility(View.GONE);
			holder.headImageView1.setVisibility(View.GONE);
			holder.headImageView2.setVisibility(View.GONE);
		}

	}

	/**
	 * Always inflates a fresh layout for the style and builds a new holder from it. The time view
	 * must exist in every layout, since it is used unchecked below.
	 */
	private ViewObject initHolder(String style, View convertView,
			ViewHolder holder, SeminarListInfo listInfo) {
		ViewObject viewObject = new ViewObject();
		View root = null;
		// The WEISHI layout's flag is flageImageView1, which also serves as flagImageView.
		if (style != null && Constant.WEISHI.equals(style)) {
			// The video-style layout has its own view ids ending in _shiping.
			root = mInflater.inflate(R.layout.seminar_screen_item, null);
			holder = new ViewHolder();
			holder.headImageView = (ImageView) root
					.findViewById(R.id.headImageView_shiping);
			holder.titleTextView = (TextView) root
					.findViewById(R.id.titleTextView_shiping);
			holder.contentTextView=(TextView)root.findViewById(R.id.contentTextView_shiping);
			holder.timeTextView=(TextView)root.findViewById(R.id.timeTextView_shiping);
			holder.flagImageView = holder.flageImageView1=(ImageView)root.findViewById(R.id.flagImageView_shiping);
			
		} else if (style != null && Constant.SANXIAOTU.equals(style)) {
			root = mInflater.inflate(R.layout.newslist_item_tonglan_piclist,
					null);
			holder = new ViewHolder();
			holder.headImageView = (ImageView) root
					.findViewById(R.id.headImageView0);
			holder.headImageView1 = (ImageView) root
					.findViewById(R.id.headImageView1);
			holder.headImageView2 = (ImageView) root
					.findViewById(R.id.headImageView2);
			holder.flagImageView = (ImageView) root
					.findViewById(R.id.flagImageView0);
			holder.titleTextView = (TextView) root
					.findViewById(R.id.titleTextView0);		
			holder.timeTextView=(TextView)root.findViewById(R.id.timeTextView2);
		} else if (style != null && Constant.TONGLAN.equals(style)) {
			root = mInflater.inflate(R.layout.newslist_item_tonglan, null);
			holder = new ViewHolder();
			holder.headImageView = (ImageView) root
					.findViewById(R.id.headImageView3);
			holder.flagImageView = (ImageView) root
					.findViewById(R.id.flagImageView1);
			holder.titleTextView = (TextView) root
					.findViewById(R.id.titleTextView1);		
			holder.timeTextView=(TextView)root.findViewById(R.id.timeTextView1);
			// 同栏根据服务端提供的高宽比设置图片显示大小
			try {
				// Integer.parseInt on a null width throws NumberFormatException, which the catch
				// below absorbs like any non-numeric size.
				if (listInfo.getSmallpicHeight() != null && 
						Integer.parseInt(listInfo.getSmallpicHeight()) > 0 
						&& Integer.parseInt(listInfo.getSmallpicWidth()) > 0) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.headImageView.getLayoutParams();
					int width = MyApplication.screenWidth - 
								CommonUtil.dip2px(holder.headImageView.getContext(), 20);
					// Height follows the server's aspect ratio, e.g. width 1020px with height 300 and
					// width 600 gives 1020 * 300 / 600 = 510px. A missing or non-numeric size keeps
					// the layout's height. It is set only on inflation, which getView does anew for
					// every TONGLAN item.
					layoutParams.height = (int)(width * Float.parseFloat(listInfo.getSmallpicHeight())
							/ Float.parseFloat(listInfo.getSmallpicWidth()));
					holder.headImageView.setLayoutParams(layoutParams);
				}
			} catch (NumberFormatException e) {
			}
		} else {
			root = mInflater.inflate(R.layout.headlines_item, null);
			holder = new ViewHolder();
			holder.headImageView = (ImageView) root
					.findViewById(R.id.headImageView);
			holder.flagImageView = (ImageView) root
					.findViewById(R.id.flagImageView);
			holder.titleTextView = (TextView) root
					.findViewById(R.id.titleTextView);
			holder.contentTextView = (TextView) root
					.findViewById(R.id.contentTextView);
			holder.timeTextView=(TextView)root.findViewById(R.id.timeTextView);
		}
		// When IS_SHOW is set, the time is shown and the summary is limited to 2 lines. Otherwise
		// the time is hidden and the summary may use 3 lines.
		if (FusionCode.IS_SHOW) {
			holder.timeTextView.setVisibility(View.VISIBLE);
			if (holder.contentTextView != null) {
				holder.contentTextView.setMaxLines(2);
			}
		}else {
			holder.timeTextView.setVisibility(View.GONE);
			if (holder.contentTextView != null) {
				holder.contentTextView.setMaxLines(3);
			}
		}
		// These keys must match the ones getView reads back for the same style.
		if (style != null && Constant.SANXIAOTU.equals(style)) {
			root.setTag(R.id.sanzhang, holder);
		}

		else if (style != null && Constant.TONGLAN.equals(style)) {
			root.setTag(R.id.tonglan, holder);
		}
		else if (style != null && Constant.WEISHI.equals(style)) {
			root.setTag(R.id.weishi, holder);
		}
		else {
			root.setTag(R.id.moren, holder);
		}

		viewObject.convertView = root;
		viewObject.holder = holder;
		return viewObject;

	}
	
	/** 处理标题显示，图片显示等方式 */
	private void setContentVisible(SeminarListInfo newsList, ViewHolder holder,
			String url) {
		// Taken from the first title view bound and kept for measuring every later title.
		if (paint == null) {
			paint = holder.titleTextView.getPaint();
			paint.setTextSize(holder.titleTextView.getTextSize());
		}
		// Title width in pixels at the title's text size, compared with the thresholds set in the
		// constructor.
		int txtWidth = (int) paint.measureText(newsList.getTitle());

		// 没有缩略图并且标题小于规定的宽度则摘要不显示
		if (newsList.getSmallpic() == null) {
			// No picture: the image collapses, and the title is tested against the wider threshold
			// for text alone.
			holder.headImageView.setVisibility(View.GONE);
			if (txtWidth < showWidthWithoutPic) {
				// 隐藏摘要文字
				if (holder.contentTextView != null)
					holder.contentTextView.setVisibility(View.GONE);
			}
		} else {
			// 标题小于规定的宽度则摘要不显示
			if (txtWidth < showWidthWithPic) {
				if (holder.contentTextView != null) {
					holder.contentTextView.setVisibility(View.VISIBLE);
					holder.contentTextView.setVisibility(View.GONE);
				}
			}
			// showImage
			holder.headImageView.setVisibility(View.VISIBLE);

			// Loaded from the 130 prefix followed by the item's file name.
			bitmapUtils.display(holder.headImageView, url
					+ newsList.getSmallpic());

		}

	}

}
