package com.torrara.huaian.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torrara.huaian.ui.touchview.TouchImageView;

public class GalleryViewPager extends ViewPager{
	public GalleryViewPager(Context context) {
		super(context);
	}

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before any touch event arrives, because both touch methods call pagerCanScroll
     * on it without a null check.
     */
    public TouchImageView mCurrentView;
    private Handler animHandler;
    
    /**
     * The handler is kept so that onInterceptTouchEvent can hand it to whichever view is current
     * at that moment, not only the one present now.
     */
    public void setAnimHandler(Handler handler){
    	 if(mCurrentView!=null)
    		 {mCurrentView.setAnimHandler(handler);
    		 
    		 }
    	 animHandler=handler;
   	  }

    public void setSingleState(boolean singleFlag){
    	   if(mCurrentView!=null){
    	    	mCurrentView.setSingleClickState(singleFlag);
    	    	
    	    }
    }
     
 
    /**
     * Set only on ACTION_DOWN. A MOVE or UP with no earlier DOWN finds it null.
     */
    PointF last;
 
    /**
     * Returns the horizontal and vertical distance moved since the last ACTION_DOWN,
     * or null for events that carry no movement.
     * 
     * @param event
     */
    private float[] handleMotionEvent(MotionEvent event){
        // ACTION_MASK strips the pointer index, and only pointer 0 is measured. For example, DOWN
        // at (100, 50) then MOVE at (70, 60) gives {-30, 10}: negative x means the finger moved
        // left.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last = new PointF(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF curr = new PointF(event.getX(0), event.getY(0));
                return new float[]{curr.x - last.x, curr.y - last.y};
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On ACTION_UP the pager always receives the event first, so it can finish a drag even
        // when this method later returns false.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(ev);
        }
        
        float[] difference = handleMotionEvent(ev);
        
        if (mCurrentView.pagerCanScroll()) {
            return super.onTouchEvent(ev);
        }
        // The imageview cannot scroll to the right any more
        // (and is not in the original position)
        // and the viewpager did not change pages - let the viewpager scroll
        else if (difference != null && mCurrentView.onRightSide && difference[0] < 0) {
            return super.onTouchEvent(ev);
        }
        // The imageview cannot scroll to the left any more
        // (and is not in the original position)
        // and the viewpager did not change pages - let the viewpager scroll
        else if (difference != null && mCurrentView.onLeftSide && difference[0] > 0) {
            return super.onTouchEvent(ev);
        }
        // We are in the original image view
        else if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
            return super.onTouchEvent(ev);
        }
        // Returning false leaves the gesture to the TouchImageView for panning.
        return false;
    }

    /**
     * The main purpose of this method is to identify whether to block ViewPager scrolling
     * or the Child TouchImageView panning should occur.
     * 
     * @param ev
     */

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        
        // As in onTouchEvent, the pager always sees ACTION_UP first.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onInterceptTouchEvent(ev);
        }
        
        float[] difference = handleMotionEvent(ev);
        // Reapplied on every event because the current page, and therefore mCurrentView, may have
        // changed since setAnimHandler was called.
        if(mCurrentView!=null){
        	mCurrentView.setAnimHandler(animHandler);
        }
        
       
        
        if (mCurrentView.pagerCanScroll()) {
            return super.onInterceptTouchEvent(ev);
        }
        // The imageview cannot scroll to the right any more
        // (and is not in the original position)
        // and the viewpager did not change pages - let the viewpager scroll
        else if (difference != null && mCurrentView.onRightSide && difference[0] < 0) {
            return super.onInterceptTouchEvent(ev);
        }
        // The imageview cannot scroll to the left any more
        // (and is not in the original position)
        // and the viewpager did not change pages - let the viewpager scroll
        else if (difference != null && mCurrentView.onLeftSide && difference[0] > 0) {
            return super.onInterceptTouchEvent(ev);
        }
        // We are in the original image view
        else if (difference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

}
