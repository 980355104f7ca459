package com.sylavik.xinfuxinji.View.Wheel;

/**
 * WheelView click response interface
 */
public interface OnWheelClickedListener {
    /**
     * Clicks the item at the given position.
     * 
     * @param wheel the wheel view that contains the clicked item
     * @param itemIndex the index of the clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
