package com.sylavik.xinfuxinji.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sylavik.xinfuxinji.Util.WindowUtil;

/**
 * Lays children out left to right and starts a new row when the next child would pass the right
 * edge.
 */
public class WordWrapView extends ViewGroup {

    private static int PADDING_HOR;             //Specify the text horizontal margins
    private static int PADDING_VERTICAL = 5;    //Specify the text vertical padding
    private static int SIDE_MARGIN = 10;        //At least each ViewGroup 10 interval left and right
    private static int TEXT_MARGIN = 10;        //TextView between the interval

    public WordWrapView(Context context) {
        super(context);

        // The margins are static, so every new instance recomputes values that all instances
        // share. They are given in dp and converted for this context.
        PADDING_HOR = WindowUtil.dp2px(context, 10);
        PADDING_VERTICAL = WindowUtil.dp2px(context, 5);
        SIDE_MARGIN = WindowUtil.dp2px(context, 10);
        TEXT_MARGIN = WindowUtil.dp2px(context, 10);
    }

    public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        PADDING_HOR = WindowUtil.dp2px(context, 10);
        PADDING_VERTICAL = WindowUtil.dp2px(context, 5);
        SIDE_MARGIN = WindowUtil.dp2px(context, 10);
        TEXT_MARGIN = WindowUtil.dp2px(context, 10);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        PADDING_HOR = WindowUtil.dp2px(context, 10);
        PADDING_VERTICAL = WindowUtil.dp2px(context, 5);
        SIDE_MARGIN = WindowUtil.dp2px(context, 10);
        TEXT_MARGIN = WindowUtil.dp2px(context, 10);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int actualWidth = r - l;
        int x = 0;
        int rows = 1;//Get the current line number, start at 1
        for(int i=0; i<childCount; i++){
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();        //point view Actual width
            int height = view.getMeasuredHeight();      //point view actual height
            // x is the current child's right edge plus a trailing TEXT_MARGIN, and layout
            // subtracts both again. With widths 50 and 60 and a margin of 10, the children sit at
            // 0..50 and 60..120.
            x += width + TEXT_MARGIN;                   //Gets the current point coordinates of the width of the child view
            if(x > actualWidth){    //Get the maximum width of this line, the newline
                // The wrapped child's left edge becomes SIDE_MARGIN - TEXT_MARGIN. The
                // constructors set both to 10dp, so it starts at 0.
                x = width + SIDE_MARGIN;   //Reset the starting coordinates, specified Side margins
                rows++;             //New line, increase the number of lines
            }
            // Row tops use the current child's height, so rows are evenly spaced only when all
            // children are the same height. With height 40 and margin 10, row 3 starts at y=100.
            int y = (rows-1) * (TEXT_MARGIN + height);    //The current height
            view.layout(x-width-TEXT_MARGIN, y, x-TEXT_MARGIN, y+height);
        }
    }

    /** 
     * The first step in the framework calls the onMeasure to measure the size of the child view and 
     * the size of ViewGroup. Here we will achieve this method to the sub view Measurement. 
     */  
    @Override  
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
        //Our measured width, which is the width given by the parent  
        int actualWidth = MeasureSpec.getSize(widthMeasureSpec);  
        //The current x axis of the child Indicates the actual measured width of the current line  
        int x = 0;  
        //Represents the actual measured height of this viewGroup  
        int y = 0;  
        //Line number  
        int rows = 1;  
        //Get the total number of children  
        int childCount = getChildCount();  
        //Cycle traversal of the child view, to calculate the coordinates of each child view  
        for (int index = 0; index < childCount; index++) {  
            final View child = getChildAt(index);  
            // Padding is set before measuring, so the measured sizes include it.
            child.setPadding(PADDING_HOR,PADDING_VERTICAL,PADDING_HOR,PADDING_VERTICAL);  
            //To measure the child view of the width and height, unconstrained  
            child.measure(0, 0);  
            //Gets the width of the view  
            int width =child.getMeasuredWidth();  
            int height = child.getMeasuredHeight();  
            //Child view to start point relative to viewGroup of the x axis of the actual coordinates  
            x += width + TEXT_MARGIN;  
            if (x > actualWidth) {  
                // The same start as onLayout gives a wrapped child, so both count the same rows.
                x = width + SIDE_MARGIN;  
                rows++;//Line number plus one  
            }  

            // Ends as rows times (TEXT_MARGIN + last child height). For 3 rows of 40 with margin
            // 10 that is 150. With no children it stays 0.
            y=rows*(TEXT_MARGIN + height);
        }  
        //Use the full given width and the height of all lines  
        setMeasuredDimension(actualWidth, y);
    }  
}
