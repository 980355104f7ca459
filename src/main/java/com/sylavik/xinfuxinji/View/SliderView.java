package com.sylavik.xinfuxinji.View;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.WindowUtil;

/**
 * List row that slides left to show a delete area. The row content is set with setContentView
 * and the delete area, a ViewGroup with id holder, sits to its right, off screen until the row is
 * slid open. SilderListView passes the touches of the row under the finger to it.
 */
public class SliderView extends LinearLayout {
    private FrameLayout mHolder;
    private int mTouchSlop;
    private float mDownX, mDownY;
    private int mStartScrollX;
    /** True while a horizontal slide is in progress. */
    private boolean mSliding;

    public SliderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHolder = new FrameLayout(context);
        mHolder.setId(R.id.holder);
        mHolder.setBackgroundColor(getResources().getColor(R.color.orangered));
        TextView delete = new TextView(context);
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        mHolder.addView(delete, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mHolder, new LayoutParams(WindowUtil.dp2px(context, 80), LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts the row content in front of the delete area, at the full width of the row.
     */
    public void setContentView(View view) {
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Closes the row, hiding the delete area.
     */
    public void shrink() {
        scrollTo(0, 0);
    }

    /**
     * Handles a touch event of this row. Returns true while the row is sliding horizontally, so the
     * list neither scrolls nor clicks the row. On release the row snaps open when slid past half
     * of the delete area, and closed otherwise.
     */
    boolean onRequireTouchEvent(MotionEvent event) {
        int holderWidth = mHolder.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mStartScrollX = getScrollX();
                mSliding = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mSliding && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    mSliding = true;
                }
                if (mSliding) {
                    int x = (int) (mStartScrollX - dx);
                    scrollTo(Math.max(0, Math.min(x, holderWidth)), 0);
                }
                return mSliding;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    scrollTo(getScrollX() > holderWidth / 2 ? holderWidth : 0, 0);
                    return true;
                }
                return false;
        }
        return mSliding;
    }
}
