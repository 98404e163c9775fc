/*
 * A pager adapter over a list of image file paths. Each page is an ImageView whose bitmap is
 * decoded in two passes: first for its size only, then subsampled to about the screen width.
 */
package com.torrara.huaian.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/** One page per local image path, decoded down to about the screen's size. */
public class ScanPhotoPageAdapter extends PagerAdapter {
	private final Context mContext;
	/**
	 * Kept by reference, so changes to the list show only after notifyDataSetChanged.
	 */
	private final List<String> mImages;

	public ScanPhotoPageAdapter(Context context, List<String> images) {
		mContext = context;
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height; no pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mImages.get(position), options);
		int screen = mContext.getResources().getDisplayMetrics().widthPixels;
		// For example, a 4000-pixel-wide image on a 1080-pixel screen gives 4000 / 1080 = 3, which
		// the decoder may round down to a power of two. Images narrower than the screen get 1, and
		// the inner max guards against a zero width.
		options.inSampleSize = Math.max(1, options.outWidth / Math.max(1, screen));
		options.inJustDecodeBounds = false;
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(BitmapFactory.decodeFile(mImages.get(position), options));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view added in instantiateItem.
		container.removeView((View) object);
	}
}
