package com.sylavik.xinfuxinji.View.Wheel;

/**
 * WheelView listener interface
 */
public interface OnWheelChangedListener {
    /**
     * Calls the listener after changing the WheelView current item.
     * 
     * @param wheel the WheelView that contains the current item
     * @param oldValue the old current item
     * @param newValue the new current item
     */
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
