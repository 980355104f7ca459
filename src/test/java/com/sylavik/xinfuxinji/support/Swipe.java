package com.sylavik.xinfuxinji.support;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import static org.robolectric.Shadows.shadowOf;

/**
 * A finger on the pull-to-refresh layout that holds a list.
 */
public final class Swipe {
    private Swipe() {
    }

    /** Pulls the list down from its top, as a finger does to refresh. */
    public static void pullDown(AbsListView list) {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        float d = list.getResources().getDisplayMetrics().density;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], 50 * d, (10 + 190 * Math.min(i, 2)) * d, 0));
        }
    }
}
