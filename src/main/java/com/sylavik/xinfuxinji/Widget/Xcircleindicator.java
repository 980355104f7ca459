/*
 * Draws a centred horizontal row of count dots, with the dot at currentPage in white and the rest
 * in grey. initData changes the number of dots, so it asks for a new layout as well as a redraw.
 * setCurrentPage only redraws, because the view's size does not depend on which page is current.
 */
package com.sylavik.xinfuxinji.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots, the current page's dot in white and the others in grey.
 */
public class Xcircleindicator extends View {
    private int count;
    private int currentPage;
    private float radius;
    private float spacing;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Xcircleindicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 8 * density;
    }

    /**
     * Shows count dots with currentPage highlighted.
     */
    public void initData(int count, int currentPage) {
        this.count = count;
        this.currentPage = currentPage;
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted width is count diameters plus count - 1 gaps. For 3 dots at density 2 (radius
        // 8, spacing 16) that is 48 + 32 = 80 px, plus padding. For zero dots it is the padding
        // alone.
        int width = (int) (count * 2 * radius + Math.max(count - 1, 0) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dots are centred in the view.
        float rowWidth = count * 2 * radius + Math.max(count - 1, 0) * spacing;
        // x starts at the centre of the first dot. In a 100 px wide view with an 80 px row, the
        // first dot is centred at 10 + 8 = 18 px.
        float x = (getWidth() - rowWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
