/*
 * Pager adapter that makes one UrlTouchImageView per URL, adds it to the container and returns it
 * as the page key. Before the base class tracks the position, setPrimaryItem stores the current
 * page's image view in GalleryViewPager's mCurrentView, so the container must be a
 * GalleryViewPager.
 */
package com.torrara.huaian.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.torrara.huaian.ui.touchview.UrlTouchImageView;

import java.util.List;

/** One UrlTouchImageView page per picture URL; gives GalleryViewPager the current picture. */
public class UrlPagerAdapter extends BasePagerAdapter {
	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		((GalleryViewPager) container).mCurrentView = ((UrlTouchImageView) object).getImageView();
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		UrlTouchImageView page = new UrlTouchImageView(mContext);
		page.setUrl(mResources.get(position), page);
		collection.addView(page);
		return page;
	}
}
