/*
 * Forwards every scroll position change to one optional listener after ScrollView has applied it,
 * passing itself with the new and old offsets.
 */
package com.sylavik.xinfuxinji.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.sylavik.xinfuxinji.impl.ScrollViewListener;

/**
 * ScrollView that reports every scroll change to its ScrollViewListener.
 */
public class BaseScrollView extends ScrollView {
    /**
     * Null until set; it holds a single listener, and a later call replaces the earlier one.
     */
    private ScrollViewListener scrollViewListener;

    public BaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Without a listener the scroll still happens and is simply not reported.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
