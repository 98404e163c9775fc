/*
 * Creates a row of dot indicator ImageViews in a LinearLayout and highlights the dot at the
 * current position. updatedot can be called again to move the highlight.
 */
package com.torrara.huaian.controller;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrara.huaian.ui.R;

public class InitBandertView {
	
	/**
	 * 动态初始化点
	 */
	public ImageView[] initDotView(Context context,LinearLayout group,int dotsize,int curdotpos){
		// Makes one view per dot. A dotsize of 0 gives an empty array and adds nothing to the
		// group.
		ImageView[] dotviews=new ImageView[dotsize];
		for (int i = 0; i < dotviews.length; i++) {
			ImageView im = new ImageView(context);
			// The 6-pixel right padding spaces the dots apart.
			im.setPadding(0, 0, 6, 0);
			im.setImageResource(R.drawable.guide_dot_black);
			// Dots are appended, so calling this twice on the same group adds a second row.
			group.addView(im);
			dotviews[i] = im;
		}
		//初始化点位置
		updatedot(dotviews,curdotpos);
		
		return dotviews;
	}
	/**
	 * 改变点颜色
	 */
	public void updatedot(ImageView[] dotviews,int curdotpos){
		for (int i = 0; i < dotviews.length; i++) {
			// A curdotpos outside 0..length-1 leaves every dot black.
			if (curdotpos == i) {
				dotviews[i].setImageResource(R.drawable.guide_dot_white);
			} else {
				dotviews[i].setImageResource(R.drawable.guide_dot_black);
			}
		}
	}
}
