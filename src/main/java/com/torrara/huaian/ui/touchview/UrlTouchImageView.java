/*
 * Shows one image full-size inside a relative layout, placing a touch image view beneath a centred
 * progress spinner until a bitmap is ready. Construction builds both children through init, with
 * the image hidden and the spinner visible. setUrl then either decodes the string as a local file
 * or passes it to the application's shared BitmapUtils loader. Each outcome that reaches
 * showBitmap picks a scale type, reveals the image and removes the spinner from the layout.
 */
package com.torrara.huaian.ui.touchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torrara.huaian.MyApplication;
import com.torrara.huaian.ui.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class UrlTouchImageView extends RelativeLayout {
	protected TouchImageView mImageView;
	protected ProgressBar mProgressBar;
	protected Context mContext;
	private BitmapUtils bitmapUtils;

	public UrlTouchImageView(Context ctx) {
		super(ctx);
		mContext = ctx;
		init();
		// The loader is fetched only after init has run, so init must not use bitmapUtils.
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
	}

	public UrlTouchImageView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		mContext = ctx;
		init();
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
	}

	public TouchImageView getImageView() {
		return mImageView;
	}

	protected void init() {
		mImageView = new TouchImageView(mContext);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mImageView.setLayoutParams(imageParams);
		addView(mImageView);
		mImageView.setVisibility(GONE);
		
		// With a null parent, the root layout_ attributes of the inflated file are ignored, so the
		// spinner's size and centring are set by the params built below.
		mProgressBar = (ProgressBar) LayoutInflater.from(mContext).inflate(R.layout.pic_progressbar, null);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar.setLayoutParams(progressParams);
		addView(mProgressBar);

		
		mProgressBar.setVisibility(VISIBLE);
	}
	
	
	public void setUrl(String imageUrl, final UrlTouchImageView vi)
	{
		// The string is first tried as a file path; decodeFile returns null when it cannot decode
		// one, and that null sends a remote address to the asynchronous loader instead.
		Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
		if (bitmap != null) {
				showBitmap(bitmap);
		} else {
			// The load is bound to the container vi passed in, yet both callbacks update this
			// instance's own children whichever view vi is.
			bitmapUtils.display(vi, imageUrl,
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container,
								String key, Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							if (bitmap != null) {
								// A loaded bitmap is registered under the loader's key before it
								// is shown; a null bitmap here leaves the spinner visible.
								BitmapManager.getInstance()
										.addBitmap(key, bitmap);
								showBitmap(bitmap);
							}
						}

						@Override
						public void onLoadFailed(View container,
								String key, Drawable drawable) {
							// A failed load still ends the spinner, showing a placeholder image
							// instead.
							showBitmap(null);
						}
					});
		}

	}
	
	private void showBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			// CENTER keeps the placeholder at its natural size without scaling, while MATRIX below
			// positions the real image by a transform matrix instead of fitting it.
			mImageView.setScaleType(ImageView.ScaleType.CENTER);
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_shadow_normal);
			mImageView.setImageBitmap(bitmap);
		} else {
			mImageView.setScaleType(ImageView.ScaleType.MATRIX);
			mImageView.setImageBitmap(bitmap);
		}
		
		mImageView.setVisibility(VISIBLE);
		mProgressBar.setVisibility(GONE);
		// The spinner is removed rather than hidden, and init is not run again, so a later setUrl
		// on this instance only swaps the bitmap without showing a spinner.
		this.removeView(mProgressBar);	
		
	}
	

}
