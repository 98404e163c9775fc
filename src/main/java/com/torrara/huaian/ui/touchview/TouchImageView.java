/*
 * Builds the image matrix in update from a fit-to-view scale times a zoom clamped to 1..3, then
 * centres it and shifts it by a clamped pan. Pinches change zoom and pan together and drags only
 * pan. A confirmed tap sends message 0 to the set handler once, until setSingleClickState clears
 * the flag.
 */
package com.torrara.huaian.ui.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** ImageView fitted to its size that zooms with two fingers and pans when zoomed. */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 3f;
	/** True when the zoomed image shows its left (right) edge, so the pager may take the drag. */
	public boolean onLeftSide, onRightSide;
	private final Matrix mMatrix = new Matrix();
	/**
	 * mDx and mDy are the offset of the image centre from the view centre, in view pixels.
	 */
	private float mZoom = 1f, mDx, mDy;
	private Handler mAnimHandler;
	private boolean mSingleClicked;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * d.getScaleFactor()));
				// keeps the point under the fingers in place
				float k = 1 - zoom / mZoom;
				mDx += k * (d.getFocusX() - getWidth() / 2f - mDx);
				mDy += k * (d.getFocusY() - getHeight() / 2f - mDy);
				mZoom = zoom;
				update();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mDx -= distanceX;
				mDy -= distanceY;
				update();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mAnimHandler != null && !mSingleClicked) {
					mSingleClicked = true;
					mAnimHandler.sendEmptyMessage(0);
				}
				return true;
			}
		});
	}

	public boolean pagerCanScroll() {
		return mZoom <= 1f;
	}

	public void setAnimHandler(Handler handler) {
		mAnimHandler = handler;
	}

	public void setSingleClickState(boolean singleClicked) {
		mSingleClicked = singleClicked;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mZoom = 1f;
		mDx = mDy = 0;
		update();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Drags are withheld during a pinch, so two fingers zoom without also panning.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/** Fits the image, applies zoom and pan, and keeps the pan inside the image's edges. */
	private void update() {
		Drawable d = getDrawable();
		// Nothing is done until the view is laid out and the image has a width; onSizeChanged runs
		// the fit again later.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight()) * mZoom;
		float w = d.getIntrinsicWidth() * scale, h = d.getIntrinsicHeight() * scale;
		// Example: a 1000px-wide scaled image in a 500px view lets mDx range from -250 to 250. An
		// image with no overhang gets 0 and stays centred.
		float maxDx = Math.max(0, (w - getWidth()) / 2), maxDy = Math.max(0, (h - getHeight()) / 2);
		mDx = Math.max(-maxDx, Math.min(maxDx, mDx));
		mDy = Math.max(-maxDy, Math.min(maxDy, mDy));
		// With no overhang both flags are true, since mDx and maxDx are both 0.
		onLeftSide = mDx >= maxDx;
		onRightSide = mDx <= -maxDx;
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - w) / 2 + mDx, (getHeight() - h) / 2 + mDy);
		setImageMatrix(mMatrix);
	}
}
