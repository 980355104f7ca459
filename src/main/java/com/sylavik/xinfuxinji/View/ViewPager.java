/*
 * Reports each page selection together with the page that was selected before it.
 * setOnPageChangeListener wraps the given listener in a support listener that passes scroll and
 * scroll-state events through unchanged. On each selection it hands over the new position and the
 * remembered one, then remembers the new position for the next call.
 */
package com.sylavik.xinfuxinji.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Support ViewPager whose page listener also receives the page selected before.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the page listener, as the support method of the same name does.
     */
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            // Starts at the page that is current when the listener is set, so the first selection
            // reports that page as the previous one.
            private int prePosition = getCurrentItem();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                int pre = prePosition;
                prePosition = position;
                listener.onPageSelected(position, pre);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position, int prePosition);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }
}
