/*
 * Gives a wheel picker one centred, single-line TextView per array element, showing the element's
 * toString. The picker passes the current index in through setCurrentItem. getItem then draws that
 * row with the current color and size and every other row with the normal ones. getEmptyItem
 * returns blank rows as tall as normal rows, for the slots past either end of the array.
 * Registered observers are kept in a DataSetObservable.
 */
package com.sylavik.xinfuxinji.View.Wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: one centred text row per item, the current item drawn with its
 * own color and size.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private Context context;
    private T[] items;
    /**
     * The index drawn with the current style; it is 0 until setCurrentItem is called.
     */
    private int currentItem;
    private int textColor = 0xFF585858;
    private int textSize = 18;
    private int currentTextColor = 0xFF585858;
    private int currentTextSize = 18;
    private DataSetObservable dataSetObservable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /** Text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setCurrentTextColor(int currentTextColor) {
        this.currentTextColor = currentTextColor;
    }

    /** Text size in sp of the current item. */
    public void setCurrentTextSize(int currentTextSize) {
        this.currentTextSize = currentTextSize;
    }

    @Override
    public void setCurrentItem(int position) {
        currentItem = position;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // A cached TextView is reused as it is, so every setting that differs between rows must be
        // set again here on each call.
        TextView view = createTextView(cachedView);
        view.setText(items[index].toString());
        view.setTextColor(index == currentItem ? currentTextColor : textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == currentItem ? currentTextSize : textSize);
        return view;
    }

    /**
     * An empty row as tall as an item row.
     */
    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView view = createTextView(cachedView);
        view.setText("");
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return view;
    }

    private TextView createTextView(View cachedView) {
        // A view is built only when the cached one is not a TextView; gravity, single line and
        // padding are set once, at creation.
        if (cachedView instanceof TextView) {
            return (TextView) cachedView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        // 8 dp of vertical padding converted to pixels: at a density of 2.0 this gives 16 px above
        // and 16 px below the text.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }
}
