package com.sylavik.xinfuxinji.View.Wheel;

/**
 * WheelView Scroll | Swipe interface
 */
public interface OnWheelScrollListener {
    /**
     * Callback for scrolling start
     * 
     * @param wheel the wheel view whose state has changed
     */
    public void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback for when scrolling finished
     * 
     * @param wheel the wheel view whose state has changed
     */
    public void onScrollingFinished(WheelView wheel);
}
