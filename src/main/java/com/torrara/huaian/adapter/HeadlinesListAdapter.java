/*
 * Binds a list of headline items to rows in one of three layouts, chosen by each item's edition
 * string. SANXIAOTU gives a three-picture row, TONGLAN a full-width picture row, and any other
 * value gives the default row with thumbnail and summary. Items that are not HeadlinesListInfo
 * have a null edition and get the default row. getView reuses a recycled row only when its holder
 * sits under the tag key for that edition; otherwise initHolder inflates a new one. After the
 * title, read colour and flag are bound, showThreeSmallPic or setContentVisible loads pictures
 * through the shared BitmapUtils and uses the constructor's two widths to decide whether the
 * summary fits.
 */
package com.torrara.huaian.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.entity.jsonentity.HeadlinesListInfo;
import com.torrara.huaian.ui.R;
import com.torrara.huaian.util.CommonUtil;
import com.torrara.huaian.util.Utility;
import com.torrara.huaian.util.constants.Constant;
import com.torrara.huaian.util.constants.FusionCode;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 首页列表数据绑定
 *
 * @ClassName: HeadlinesListAdapter
 */
public class HeadlinesListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Declared as List<?>, so it can hold non-HeadlinesListInfo items; those still count in
     * getCount but are bound as empty default rows.
     */
    private List<?> mList;
    Context pContext;
    /**
     * 设置整个Item显示的宽度
     */
    private int showWidthWithPic;
    /**
     * 设置整个Item显示的宽度
     */
    private int showWidthWithoutPic;
    /**
     * Cached lazily by setContentVisible from the first title view it sees, then reused to measure
     * every later title; the title text size is assumed to be the same in every layout.
     */
    private Paint paint;
    private BitmapUtils bitmapUtils;

    private String cityNo;

    /**
     * A null list is replaced by an empty one, so getCount and getItem never have to deal with
     * null.
     */
    public HeadlinesListAdapter(final Context context, List<?> list, String cityNo) {
        mInflater = LayoutInflater.from(context);
        if (list != null) {
            mList = list;
        } else {
            mList = new ArrayList<HeadlinesListInfo>();
        }
        bitmapUtils = MyApplication.getInstance().getBitmapUtils();
        // Text space beside a thumbnail: screen width less CommonUtil.dip2px(context, 125); the
        // no-picture limit below subtracts only dip2px(context, 20).
        showWidthWithPic = MyApplication.screenWidth - CommonUtil.dip2px(context, 125);
        showWidthWithoutPic = MyApplication.screenWidth - CommonUtil.dip2px(context, 20);
        this.cityNo = cityNo;

        this.pContext = context;
    }

    /**
     * Builds the same state as the other constructor, but leaves cityNo unset.
     */
    public HeadlinesListAdapter(Context context, List<?> list, boolean isDaFeng) {
        mInflater = LayoutInflater.from(context);
        if (list != null) {
            mList = list;
        } else {
            mList = new ArrayList<HeadlinesListInfo>();
        }
        bitmapUtils = MyApplication.getInstance().getBitmapUtils();
        showWidthWithPic = MyApplication.screenWidth - CommonUtil.dip2px(context, 125);
        showWidthWithoutPic = MyApplication.screenWidth - CommonUtil.dip2px(context, 20);

        this.pContext = context;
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

    /**
     * Which fields are filled depends on the layout initHolder inflated; views missing from that
     * layout stay null. This is why contentTextView and video_icon are null-checked before use,
     * and why headImageView1 and headImageView2 exist only on SANXIAOTU rows.
     */
    private static class ViewHolder {
        /**
         * 图片
         */
        public ImageView headImageView;
        public ImageView headImageView1;
        public ImageView headImageView2;
        /**
         * 视频标识
         */
        private ImageView video_icon;
        /**
         * 标记图标
         */
        public ImageView flagImageView;

        public ImageView flageImageView1;

        public TextView titleTextView;

        public TextView mSourceTV;

        public TextView contentTextView;

        public TextView timeTextView;

        public String headUrl;

        public String titleStr;

        public String contentStr;

        public String timeStr;

        public RelativeLayout relativeLayout_time;
    }


    /**
     * Returns both the new row and its holder, because initHolder cannot reassign the caller's
     * local variables.
     */
    private class ViewObject {
        public ViewHolder holder;
        public View convertView;
    }

    /**
     * The incoming convertView and holder are overwritten in every branch, so their values do not
     * matter. info is read only on the TONGLAN branch, to size the picture.
     */
    private ViewObject initHolder(String editon, View convertView,
                                  ViewHolder holder, HeadlinesListInfo info) {
        ViewObject obj = new ViewObject();
        if (editon != null && Constant.SANXIAOTU.equals(editon)) {
            convertView = mInflater.inflate(R.layout.newslist_item_tonglan_piclist, null);
            holder = new ViewHolder();
            holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView0);
            holder.headImageView1 = (ImageView) convertView.findViewById(R.id.headImageView1);
            holder.headImageView2 = (ImageView) convertView.findViewById(R.id.headImageView2);
            holder.flagImageView = (ImageView) convertView.findViewById(R.id.flagImageView0);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView0);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView2);
        } else if (editon != null && Constant.TONGLAN.equals(editon)) {
            convertView = mInflater.inflate(R.layout.newslist_item_tonglan, null);
            holder = new ViewHolder();
            holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView3);
            holder.flagImageView = (ImageView) convertView.findViewById(R.id.flagImageView1);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView1);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView1);
            // Sizes that are missing or not whole numbers keep the layout's height. Only positive
            // sizes resize the image, which also keeps the division below off a zero width.
            try {
                if (Integer.parseInt(info.getSmallpicHeight()) > 0 && Integer.parseInt(info.getSmallpicWidth()) > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.headImageView.getLayoutParams();
                    // Height keeps the picture's aspect ratio across the available width. Example:
                    // screenWidth 1080, dip2px giving 40, size 300 wide by 200 high: 1040 * 200 /
                    // 300 = 693 px, truncated by the cast.
                    params.height = (int) ((MyApplication.screenWidth - CommonUtil.dip2px(holder.headImageView.getContext(), 20.0f)) * Float.parseFloat(info.getSmallpicHeight()) / Float.parseFloat(info.getSmallpicWidth()));
                    holder.headImageView.setLayoutParams(params);
                }
            } catch (NumberFormatException e) {
            }
        } else {
            convertView = mInflater.inflate(R.layout.headlines_item, null);
            holder = new ViewHolder();
            holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView);
            holder.flagImageView = (ImageView) convertView.findViewById(R.id.flagImageView);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
            holder.video_icon = (ImageView) convertView.findViewById(R.id.shiping_icon);
        }

        // Only the default layout has a summary view. FusionCode.IS_SHOW limits it to 2 lines;
        // otherwise it gets 3.
        if (FusionCode.IS_SHOW) {
            if (holder.contentTextView != null) {
                holder.contentTextView.setMaxLines(2);
            }
        } else {
            if (holder.contentTextView != null) {
                holder.contentTextView.setMaxLines(3);
            }
        }

        // Each edition stores its holder under its own tag key. getView can then tell a recycled
        // row of another layout, because reading the wrong key returns null.
        if (editon != null && Constant.SANXIAOTU.equals(editon)) {
            convertView.setTag(R.id.sanzhang, holder);
        } else if (editon != null && Constant.TONGLAN.equals(editon)) {
            convertView.setTag(R.id.tonglan, holder);
        } else {
            convertView.setTag(R.id.moren, holder);
        }
        obj.convertView = convertView;
        obj.holder = holder;
        return obj;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no items there is nothing to bind, and null is returned instead of a row.
        if (getCount() == 0) {
            return null;
        }
        /*各种列表样式的Item布局不同，这里用edition区分*/
        HeadlinesListInfo info = null;
        String editon = null;
        if (mList.get(position) instanceof HeadlinesListInfo) {
            info = (HeadlinesListInfo) mList.get(position);
            editon = info.getEdition();
        }
        ViewHolder holder = null;
        // Captured before convertView is reassigned, so the TONGLAN rebuild check below still
        // knows whether the row was recycled.
        boolean recycled = convertView != null;
        if (convertView == null) {
            ViewObject obj = initHolder(editon, convertView, holder, info);
            holder = obj.holder;
            convertView = obj.convertView;
        } else {
            if (editon != null && Constant.SANXIAOTU.equals(editon)) {
                holder = (ViewHolder) convertView.getTag(R.id.sanzhang);
            } else if (editon != null && Constant.TONGLAN.equals(editon)) {
                holder = (ViewHolder) convertView.getTag(R.id.tonglan);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.moren);
            }
        }
        // Null here means the recycled row was built for a different edition and has nothing under
        // this key, so a new row is inflated rather than binding into the wrong layout. A recycled
        // TONGLAN row is inflated anew too, since its picture height is set from the item then.
        if (holder == null || recycled && Constant.TONGLAN.equals(editon)) {
            ViewObject obj = initHolder(editon, convertView, holder, info);
            holder = obj.holder;
            convertView = obj.convertView;
        }

        if (holder.contentTextView != null) {
            holder.contentTextView.setVisibility(View.GONE);
        }

        // The item is checked again, so non-HeadlinesListInfo entries keep the freshly inflated
        // default row with nothing bound.
        if (mList != null && !mList.isEmpty() && mList.get(position) instanceof HeadlinesListInfo) {
            info = (HeadlinesListInfo) mList.get(position);
            holder.titleTextView.setText(info.getTitle());

            //标记是否显示是否读过的标记
            if (info.isReaded) {
                // Read items get the gray title colour and unread ones blue. Both colours come
                // from the com.upbest.httputil resources.
                holder.titleTextView.setTextColor(pContext.getResources().getColor(com.upbest.httputil.R.color.gray));
            } else {
                holder.titleTextView.setTextColor(pContext.getResources().getColor(com.upbest.httputil.R.color.blue));
            }

            if (holder.contentTextView != null) {
                holder.contentTextView.setText(((HeadlinesListInfo) mList.get(position)).getSummary());
                holder.contentTextView.setVisibility(View.GONE);
            }

            if (FusionCode.IS_SHOW) {
                // The date is formatted and set but kept hidden while IS_SHOW is on.
                holder.timeTextView.setText(Utility.getTimeOfYYR(info.getCtime()));
                holder.timeTextView.setVisibility(View.GONE);
            }

            setTopic(info, holder);

            // Every picture URL below is this small-image prefix with the item's picture name
            // appended.
            String sizeUrl = Constant.getSmallImageUrl("130");
            /**
             * 根据edition来确定列表显示什么样式
             */
            if (editon != null && Constant.SANXIAOTU.equals(editon)) {
                showThreeSmallPic(info, holder, sizeUrl);
            } else {
                setContentVisible(info, holder, sizeUrl);

                // Anchors the time row below the summary when the summary is visible, otherwise
                // below the title.
                if(holder.relativeLayout_time != null){
                    android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) holder.relativeLayout_time.getLayoutParams();
                    if(holder.contentTextView != null && holder.titleTextView != null){
                        if(holder.contentTextView.getVisibility() == View.VISIBLE){
                            params.addRule(RelativeLayout.BELOW, R.id.contentTextView);
                        }else{
                            params.addRule(RelativeLayout.BELOW, R.id.titleTextView);
                        }
                    }
                    holder.relativeLayout_time.setLayoutParams(params);
                }
            }
        }
        // The summary view ends hidden on every row that has one, whatever setContentVisible
        // decided above.
        if (holder.contentTextView != null) {
            holder.contentTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Splits smallpic on commas and shows one picture per name, in order, up to three; any names
     * after the third are ignored. All three start INVISIBLE so unused slots keep their space.
     * Example: "a,b" shows the first two and leaves the third blank. A null smallpic collapses all
     * three with GONE.
     */
    private void showThreeSmallPic(HeadlinesListInfo info, ViewHolder holder, String sizeUrl) {
        if (info.getSmallpic() != null) {
            String[] smallpic = info.getSmallpic().split(",");
            holder.headImageView.setVisibility(View.INVISIBLE);
            holder.headImageView1.setVisibility(View.INVISIBLE);
            holder.headImageView2.setVisibility(View.INVISIBLE);
            for (int i = 0; i < smallpic.length; i++) {
                String imageUrl = smallpic[i];
                if (0 == i) {
                    holder.headImageView.setVisibility(View.VISIBLE);
                    bitmapUtils.display(holder.headImageView, sizeUrl + imageUrl);
                } else if (1 == i) {
                    holder.headImageView1.setVisibility(View.VISIBLE);
                    bitmapUtils.display(holder.headImageView1, sizeUrl + imageUrl);
                } else if (2 == i) {
                    holder.headImageView2.setVisibility(View.VISIBLE);
                    bitmapUtils.display(holder.headImageView2, sizeUrl + imageUrl);
                }
            }
        } else {
            holder.headImageView.setVisibility(View.GONE);
            holder.headImageView1.setVisibility(View.GONE);
            holder.headImageView2.setVisibility(View.GONE);
        }

    }

    /**
     * 设置显示标记
     *
     * @param info
     * @param holder
     */
    private void setTopic(HeadlinesListInfo info, ViewHolder holder) {
        // Codes 1 to 5 each show the flag with a fixed drawable. Any other code hides the flag,
        // which also clears a flag left on a recycled row.
        switch (info.getIsTopic()) {
            case 1:
                holder.flagImageView.setVisibility(View.VISIBLE);
                holder.flagImageView.setBackgroundResource(R.drawable.zt);
                break;
            case 2:
                holder.flagImageView.setVisibility(View.VISIBLE);
                holder.flagImageView.setBackgroundResource(R.drawable.tj);
                break;
            case 3:
                holder.flagImageView.setVisibility(View.VISIBLE);
                holder.flagImageView.setBackgroundResource(R.drawable.rd);
                break;
            case 4:
                holder.flagImageView.setVisibility(View.VISIBLE);
                holder.flagImageView.setBackgroundResource(R.drawable.kx);
                break;
            case 5:
                holder.flagImageView.setVisibility(View.VISIBLE);
                holder.flagImageView.setBackgroundResource(R.drawable.dj);
                break;
            default:
                holder.flagImageView.setVisibility(View.GONE);
                break;
        }
    }

    private void setContentVisible(ViewHolder holder, Object object) {
        if (paint == null) {
            paint = holder.titleTextView.getPaint();
            paint.setTextSize(holder.titleTextView.getTextSize());
        }
        int txtWidth = 0;

        if (txtWidth < showWidthWithPic) {
            if (holder.contentTextView != null) {
                holder.contentTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the summary only when the measured title is narrower than its space, i.e. fits on one
     * line. The wider limit applies with no thumbnail and the narrower one beside it. The video
     * mark, which only the default layout has, is shown only with a picture and a non-empty video
     * field.
     */
    private void setContentVisible(HeadlinesListInfo info, ViewHolder holder, String sizeUrl) {
        if (paint == null) {
            paint = holder.titleTextView.getPaint();
            paint.setTextSize(holder.titleTextView.getTextSize());
        }
        // Measured in pixels with the cached title paint. Example: with a 1080 px screen and a 250
        // px margin, the limit beside a picture is 830, so a 700 px title lets the summary show.
        int txtWidth = (int) paint.measureText(info.getTitle());

        if (info.getSmallpic() == null) {
            holder.headImageView.setVisibility(View.GONE);
            if (txtWidth < showWidthWithoutPic) {
                if (holder.contentTextView != null) {
                    holder.contentTextView.setVisibility(View.VISIBLE);
                    holder.video_icon.setVisibility(View.GONE);
                }
            }
        } else {
            if (txtWidth < showWidthWithPic) {
                if (holder.contentTextView != null) {
                    holder.contentTextView.setVisibility(View.VISIBLE);
                }
            }
            holder.headImageView.setVisibility(View.VISIBLE);
            if (holder.video_icon != null) {
                holder.video_icon.setVisibility(TextUtils.isEmpty(info.getVideo()) ? View.GONE : View.VISIBLE);
            }
            // Loaded only when smallpic is non-null; the whole smallpic string is appended to the
            // prefix as one name, unlike the comma split used for three-picture rows.
            bitmapUtils.display(holder.headImageView, sizeUrl + info.getSmallpic());
        }
    }

    private boolean isUrl(String pInput) {

        return pInput != null && pInput.indexOf("http://") != -1;
    }

}
