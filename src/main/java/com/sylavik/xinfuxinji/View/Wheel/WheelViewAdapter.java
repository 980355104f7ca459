package com.sylavik.xinfuxinji.View.Wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView State | Click control adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Get items count
     * 
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Returns the view for wheel item
     * 
     * @param index the item index
     * @param cachedView the old view for reusing if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Returns the view for an empty item.
     * 
     * @param cachedView the old view for reusing if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * 
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 可以选中item
     * 
     * @param position
     */
    public void setCurrentItem(int position);

    /**
     * Unregister an observer
     * 
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
