// Working replacement for SlidingMenu, written from MainActivity's calls: content in front, a left and a right menu shown by visibility (hidden ones stay laid out, as behind the content), no animation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private View mContent, mMenu, mSecondaryMenu;
	private int mMode = LEFT, mBehindOffset, mShadowWidth, mShadowDrawable, mTouchModeAbove;
	private float mFadeDegree, mBehindScrollScale;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mMenu = replaceMenu(mMenu, view, Gravity.LEFT);
	}

	public void setSecondaryMenu(int res) {
		mSecondaryMenu = replaceMenu(mSecondaryMenu, LayoutInflater.from(getContext()).inflate(res, null), Gravity.RIGHT);
	}

	private View replaceMenu(View old, View view, int gravity) {
		if (old != null) {
			removeView(old);
		}
		view.setVisibility(INVISIBLE);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		applyOffset(view);
		return view;
	}

	/** The open menu leaves the offset's width of the content visible at its side. */
	private void applyOffset(View menu) {
		if (menu != null) {
			LayoutParams lp = (LayoutParams) menu.getLayoutParams();
			lp.rightMargin = menu == mMenu ? mBehindOffset : 0;
			lp.leftMargin = menu == mSecondaryMenu ? mBehindOffset : 0;
			menu.setLayoutParams(lp);
		}
	}

	public void setBehindOffsetRes(int resID) {
		mBehindOffset = getResources().getDimensionPixelSize(resID);
		applyOffset(mMenu);
		applyOffset(mSecondaryMenu);
	}

	/**
	 * Shadow width, shadow drawable, fade degree and scroll scale are only stored and never drawn
	 * here; SlidingMenu draws a shadow at the content's edge and fades and scrolls the menu as it
	 * opens.
	 */
	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = resId;
	}

	public void setFadeDegree(float fadeDegree) {
		mFadeDegree = fadeDegree;
	}

	/**
	 * Only stored here, so no drag opens a menu; SlidingMenu with TOUCHMODE_FULLSCREEN opens one
	 * by dragging anywhere on the content.
	 */
	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setBehindScrollScale(float scrollScale) {
		mBehindScrollScale = scrollScale;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void showMenu() {
		show(mMenu, mSecondaryMenu);
	}

	public void showSecondaryMenu() {
		if (mMode == LEFT_RIGHT) {
			show(mSecondaryMenu, mMenu);
		}
	}

	public void showContent() {
		show(null, mMenu);
		show(null, mSecondaryMenu);
	}

	private void show(View open, View closed) {
		if (closed != null) {
			closed.setVisibility(INVISIBLE);
		}
		if (open != null) {
			open.setVisibility(VISIBLE);
		}
	}

	public boolean isMenuShowing() {
		return isOpen(mMenu) || isOpen(mSecondaryMenu);
	}

	private static boolean isOpen(View menu) {
		return menu != null && menu.getVisibility() == VISIBLE;
	}

	/** A touch on the visible strip of content closes the open menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View open = isOpen(mMenu) ? mMenu : isOpen(mSecondaryMenu) ? mSecondaryMenu : null;
		if (open != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& (ev.getX() < open.getLeft() || ev.getX() >= open.getRight())) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
