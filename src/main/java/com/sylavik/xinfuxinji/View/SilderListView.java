package com.sylavik.xinfuxinji.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView of SliderView rows. The touches of the row under the finger go to that row, so a
 * horizontal swipe slides it open; touching another row closes the one that was open.
 */
public class SilderListView extends ListView {
    private SliderView mFocusedItemView;

    public SilderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            SliderView touched = child instanceof SliderView ? (SliderView) child : null;
            if (mFocusedItemView != null && mFocusedItemView != touched) {
                mFocusedItemView.shrink();
            }
            mFocusedItemView = touched;
        }
        if (mFocusedItemView != null && mFocusedItemView.onRequireTouchEvent(ev)) {
            // The row is sliding: the list gets a cancel instead, so it does not scroll or click.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
