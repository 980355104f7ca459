package com.sylavik.xinfuxinji.Widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Bean.LooperBean;
import com.sylavik.xinfuxinji.otto.AppBus;
import com.sylavik.xinfuxinji.otto.bean.Looper;

import java.util.List;

/**
 * One-line news marquee: shows the title of one tip at a time and moves to the next tip every
 * INTERVAL ms, wrapping after the last. Each tip shown is posted on AppBus as a Looper event.
 */
public class LooperTextView extends TextView {
    private static final int INTERVAL = 3000;

    private List<LooperBean> tipList;
    private int nowTip = -1;

    private Runnable nextTip = new Runnable() {
        @Override
        public void run() {
            showTip((nowTip + 1) % tipList.size());
            postDelayed(this, INTERVAL);
        }
    };

    public LooperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Shows the tips from startPosition (from the first tip when it is out of range) and restarts
     * the timer.
     */
    public void setTipList(List<LooperBean> tipList, int startPosition) {
        this.tipList = tipList;
        removeCallbacks(nextTip);
        if (tipList == null || tipList.isEmpty()) {
            nowTip = -1;
            setText("");
            return;
        }
        showTip(startPosition >= 0 && startPosition < tipList.size() ? startPosition : 0);
        postDelayed(nextTip, INTERVAL);
    }

    /**
     * The index of the tip on screen, or -1 when there is none.
     */
    public int getNowTip() {
        return nowTip;
    }

    private void showTip(int position) {
        nowTip = position;
        setText(tipList.get(position).getTitle());
        AppBus.getInstance().post(new Looper(position));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextTip);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (tipList != null && !tipList.isEmpty()) {
            removeCallbacks(nextTip);
            postDelayed(nextTip, INTERVAL);
        }
    }
}
