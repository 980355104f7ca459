/*
 * Shows a square popup with a text message and a close button. The constructor puts the passed
 * content into the text view and sizes the window to the window width in both directions. The
 * close button is the only control, and it just dismisses, which reports onDismiss to the
 * callback.
 */
package com.sylavik.xinfuxinji.View.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.impl.PopGeneralCallback;

public class TrancePopupWindow extends android.widget.PopupWindow {

    public static final String TAG = TrancePopupWindow.class.getSimpleName();

    public static final int location_top = R.drawable.bg_pop_top;
    public static final int location_bottom = R.drawable.bg_pop_bottom;

    private Context context;
    private View convertView;

    private String content;
    private ImageButton btn_close;
    private TextView tv_content;

    private PopGeneralCallback callback;

    /**
     * direction is a drawable resource set as the content view's background, such as one of the
     * two constants above.
     */
    public TrancePopupWindow(Context context, String content, PopGeneralCallback callback, int direction) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.content = content;

        int w = MyApplication.getIns().getWindowWidth();

        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mLayoutInflater.inflate(R.layout.pop_trance, null);
        btn_close = (ImageButton) convertView.findViewById(R.id.btn_close);
        tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        tv_content.setText(content);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No other callback is made here. Closing is reported only through the dismiss
                // override.
                dismiss();
            }
        });

        convertView.setBackgroundResource(direction);
        this.setContentView(convertView);
        this.setWidth(w);
        // The height equals the width, e.g. 1080 by 1080 px for a 1080 px wide window.
        this.setHeight(w);

        ColorDrawable dw = new ColorDrawable(000000);//0x00000000
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // onShow runs after the window is shown. The other showAsDropDown overloads are not
        // overridden here.
        callback.onShow();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        callback.onShow();
    }

    @Override
    public void dismiss() {
        // The callback is told before the window closes, on every call to dismiss, including the
        // close button's.
        callback.onDismiss();
        super.dismiss();
    }

}
