/*
 * Keeps one child, asking the adapter for the view at mSelected with the current child as
 * convertView. The timer runnable steps forward by one and reposts itself every mTimeSpan ms; a
 * horizontal fling steps either way and restarts the wait. Attaching resumes the timer if auto
 * mode is on, and detaching drops the pending step but leaves mAuto set.
 */
package com.torrara.huaian.widget.bander;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/** Banner that shows one view of its adapter at a time, moves on by itself and turns with a fling. */
public class ViewFlow extends FrameLayout {
	private Adapter mAdapter;
	private int mSelected;
	private long mTimeSpan = 3000;
	private boolean mAuto;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFlow = new Runnable() {
		@Override
		public void run() {
			// The position is never wrapped, so it can pass the count or go below 0, and it
			// reaches the adapter as is.
			setSelection(mSelected + 1);
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	private final GestureDetector mGestures;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Mostly vertical flings are left alone, so vertical scrolling around the banner
				// still works.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				setSelection(mSelected + (velocityX < 0 ? 1 : -1));
				if (mAuto) {
					startAutoFlowTimer();
				}
				return true;
			}
		});
	}

	/** Every touch goes to the fling detector; a fling is a cancel, not a tap, for the view shown. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGestures.onTouchEvent(ev)) {
			// A copy is made so the original event object is not altered for its sender.
			ev = MotionEvent.obtain(ev);
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	/** The banner is endless both ways, so a pager around it leaves a sideways drag to it. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return true;
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		setSelection(0);
	}

	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mSelected = position;
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		View view = mAdapter.getView(position, old, this);
		// If the adapter reused the old child, it is already in place; otherwise the old one is
		// swapped out.
		if (view != old) {
			removeAllViews();
			addView(view);
		}
	}

	/** Only the shown view is kept, so no views are buffered on either side. */
	public void setmSideBuffer(int sideBuffer) {
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAuto = true;
		mHandler.removeCallbacks(mFlow);
		mHandler.postDelayed(mFlow, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAuto = false;
		mHandler.removeCallbacks(mFlow);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAuto) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mFlow);
	}
}
