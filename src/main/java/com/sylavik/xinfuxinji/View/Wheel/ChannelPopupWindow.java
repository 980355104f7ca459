/*
 * Popup that shows a title above a wheel of strings, with submit and cancel buttons, and reports
 * the chosen index and text. The constructor inflates the layout and wraps it in a ViewFlipper,
 * which becomes the content view. It also binds the wheel to an adapter styled for this list. A
 * wheel change listener keeps SelectPosition and Str_select in step with the wheel. Either button
 * dismisses the window, and only submit passes those two values to MyOnClickListener.onResult.
 */
package com.sylavik.xinfuxinji.View.Wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sylavik.xinfuxinji.R;

public class ChannelPopupWindow extends PopupWindow implements View.OnClickListener{
	private Button btn_submit,btn_cancel;
	private View mMenuView;
	private MyOnClickListener mOnClickListener;
    private Context mContext;
    private String[] list;
    /**
     * The text at the chosen position: set for the starting position, then by the wheel change
     * listener.
     */
    private String Str_select;

	private ViewFlipper viewFlipper;

	private TextView mTitle;
	private WheelView content;
	private Arrayadapter mContentAdapter;
	/**
	 * Index reported to onResult: it starts as the constructor argument and follows the wheel
	 * after each change.
	 */
	private int SelectPosition;
	
	public static final String CANCEL = "CANCEL";

    @SuppressWarnings("deprecation")
	public ChannelPopupWindow(Context context,String title,String[] list,int SelectPosition,MyOnClickListener itemsOnClick) {
        super(context);
        mContext = context;
        this.list = list;
        this.mOnClickListener = itemsOnClick;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        mMenuView = inflater.inflate(R.layout.pop_channel, null);
        
        viewFlipper = new ViewFlipper(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewFlipper.setLayoutParams(lp);
        
        content = (WheelView)mMenuView.findViewById(R.id.wheel_content);
        btn_submit = (Button) mMenuView.findViewById(R.id.submit);
        btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
        mTitle = (TextView) mMenuView.findViewById(R.id.title);
        mTitle.setText(title);
        
        mContentAdapter = new Arrayadapter(mContext,list);
        content.setViewAdapter(mContentAdapter);
        this.SelectPosition = SelectPosition;
        // Only the upper bound is checked, so an index past the end leaves the text null. For
        // example, a 3-item list with SelectPosition 5 makes an untouched submit report (5, null).
        Str_select = SelectPosition < list.length ? list[SelectPosition] : null;
        content.setCurrentItem(SelectPosition);

        content.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue indexes list directly, so the adapter must hold the same array that was
				// given to the constructor.
				ChannelPopupWindow.this.SelectPosition = newValue;
				Str_select = ChannelPopupWindow.this.list[newValue];
			}
		});
        
      //Set the button click listener  
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
       
        viewFlipper.addView(mMenuView);
        
        // The interval is in milliseconds, and since mMenuView is the flipper's only child,
        // flipping keeps showing that same view.
        viewFlipper.setFlipInterval(6000000); 
        
        //Set the popup window's contentView 
        this.setContentView(viewFlipper);
        //Set the popup window's width  
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);  
        //Set the popup window's height  
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
        //Make the popup window focusable
        this.setFocusable(true);  
        
        // A fully transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);  
        //Set the popup window's background  
        this.setBackgroundDrawable(dw);  
        this.update();
        this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(ChannelPopupWindow.this.isOutsideTouchable())
					if(mOnClickListener != null)
						;
			}
		});
        
    }
     
	@Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewFlipper.startFlipping();
    }
    
	@Override
	public void onClick(View v) {
		// The popup closes before any dispatch, whichever button fired; submit then reports the
		// values from the last wheel change.
		this.dismiss();
        if(v.getId() == R.id.cancel) {
        	if(mOnClickListener != null)
        		;
        }else{
        	if(v.getId() == R.id.submit)
        		if(mOnClickListener != null)
            		mOnClickListener.onResult(SelectPosition,Str_select);
        }
		
	}

	  /** 
	   * The data received in the adapter 
	   */
	  public class Arrayadapter extends ArrayWheelAdapter<String> {

	  	/**
	  	 * Styles items at size 13, grey for the others and bg_main for the current item. It reads
	  	 * the enclosing window's mContext, so the window's constructor must set mContext before
	  	 * creating this adapter.
	  	 */
	  	public Arrayadapter(Context context, String[] items) {
	  		super(context, items);
	  		this.setTextSize(13);
	  		this.setTextColor(0xffc1c1c1);
	  		this.setCurrentTextColor(mContext.getResources().getColor(R.color.bg_main));
	  		this.setCurrentTextSize(13);
	  	}
	  }
	
	/**
	 * Receives the wheel index and its text on submit; the text is null when the starting index
	 * was past the end and the wheel never moved.
	 */
	public interface MyOnClickListener{
		public void onResult(int select,String result);
	}
}
