package com.sylavik.xinfuxinji.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * Pull-to-refresh from the support library plus pull-up load-more. It wraps one list, grid or
 * scroll view given in XML. Pulling down calls OnRefreshListener.onRefresh; reaching the end of
 * the list calls OnLoadListener.onLoad once, until setLoading(false) ends that load.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout
        implements AbsListView.OnScrollListener {

    private Mode mMode = Mode.BOTH;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadListener mOnLoadListener;
    private boolean mLoading;
    /** The wrapped child from XML. */
    private View mTarget;
    /** Whether the last item was visible at the previous scroll report. */
    private boolean mLastItemVisible;
    private float mDownY;
    private int mTouchSlop;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The support class adds its progress circle in its constructor, so the XML child comes last.
        mTarget = getChildAt(getChildCount() - 1);
        if (mTarget instanceof AbsListView) {
            ((AbsListView) mTarget).setOnScrollListener(this);
        }
    }

    /**
     * Takes four color resource ids for the progress circle.
     */
    public void setColor(int color1, int color2, int color3, int color4) {
        setColorSchemeResources(color1, color2, color3, color4);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Kept here instead of in the support class, which calls it only once its spinner animation
     * has ended; this class calls it as soon as a pull-down starts refreshing.
     */
    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    /**
     * setLoading(false) ends a load, so the next pull-up can call onLoad again.
     */
    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    /**
     * Reporting the child as scrollable stops the support class from starting a pull-down when the
     * mode has no pull from the start.
     */
    @Override
    public boolean canChildScrollUp() {
        return (mMode != Mode.BOTH && mMode != Mode.PULL_FROM_START) || super.canChildScrollUp();
    }

    /**
     * A touch after which the support class is refreshing was a pull-down, so it calls onRefresh.
     * An upward drag past the touch slop while the child cannot scroll further down loads more.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY - ev.getY() > mTouchSlop && mTarget != null
                        && !mTarget.canScrollVertically(1)) {
                    load();
                }
                break;
        }
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        if (!wasRefreshing && isRefreshing() && mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
        return handled;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Loads when the last item comes into view on a list scrolled away from its first item. A list
     * that already shows its last item does not load again on relayout; a pull-up does.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (lastItemVisible && !mLastItemVisible && firstVisibleItem > 0) {
            load();
        }
        mLastItemVisible = lastItemVisible;
    }

    private void load() {
        if (mOnLoadListener != null && !mLoading && !isRefreshing()
                && (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_END)) {
            mLoading = true;
            mOnLoadListener.onLoad();
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * PULL_FROM_START allows refresh only, PULL_FROM_END load-more only, DISABLED neither.
     */
    public enum Mode {
        BOTH, PULL_FROM_START, PULL_FROM_END, DISABLED
    }
}
