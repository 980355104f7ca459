/*
 * Shows a small action menu with a share button and a collection button, a third of the window
 * wide. Each button reports the tapped view to the callback and then closes the popup. The show
 * and dismiss overrides tell the same callback when the popup opens and closes.
 */
package com.sylavik.xinfuxinji.View.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.impl.PopWindowCallback;

public class PopupWindow extends android.widget.PopupWindow {


    public static final String TAG = PopupWindow.class.getSimpleName();

    private Context context;
    private View convertView;

    private PopWindowCallback callback;

    private final TextView bt_share;
    private final TextView bt_collection;

    /**
     * The layout is inflated without a parent because the popup window hosts it. The width is
     * fixed here, while the height follows the content.
     */
    @SuppressLint("InflateParams")
    public PopupWindow(Context context, PopWindowCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;

        int w = MyApplication.getIns().getWindowWidth();

        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mLayoutInflater.inflate(R.layout.pop_window, null);
        bt_share = (TextView) convertView.findViewById(R.id.bt_share);
        bt_collection = (TextView) convertView.findViewById(R.id.bt_collection);

        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported first, so onDismiss always follows onShareClickListener.
                callback.onShareClickListener(v);
                dismiss();
            }
        });
        bt_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same order as the share button: the callback runs while the popup is still
                // showing, and dismiss comes after it.
                callback.onCollectionClickListener(v);
                dismiss();

            }
        });

        this.setContentView(convertView);
        // e.g. a 1080 px wide window gives a 360 px wide popup.
        this.setWidth(w / 3);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 000000 is an octal literal whose value is 0.
        ColorDrawable dw = new ColorDrawable(000000);//0x00000000
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // onShow is reported only after the window is shown, and only through this method and the
        // one-argument showAsDropDown.
        callback.onShow();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        callback.onShow();
    }

    @Override
    public void dismiss() {
        // The callback is told before the window is closed, on every call to dismiss.
        callback.onDismiss();
        super.dismiss();
    }

}
