/*
 * Shows short toasts through one shared Toast, cancelling the previous one first so only the
 * latest text stays visible. sendHandlerMessage lets any thread post text; its what value is
 * ignored, and the handler shows the text with the application context.
 */
package com.sylavik.xinfuxinji.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sylavik.xinfuxinji.Application.MyApplication;

/**
 * 用于显示Toast
 */
public class ToastShow {
    private Context mContext;
    private static Toast toast;
    private static ToastShow mToastShow;

    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            getInstance(MyApplication.getIns()).show((String)msg.obj);
        }
    };

    public static void sendHandlerMessage(int what, String str) {
        Message m = new Message();
        m.what = what;
        m.obj = str;
        handler.sendMessage(m);
    }

    /**
     * The context is kept only on the first call; later contexts are ignored and the first
     * instance is returned.
     */
    public static ToastShow getInstance(Context context) {
        if (mToastShow == null) {
            mToastShow = new ToastShow(context);
        }
        return mToastShow;
    }

    // 用于显示Toast
    public ToastShow(Context context) {
        mContext = context;
    }

    // 显示Toast(形参为资源id)
    public void show(int resId) {
        // toast is static, so even separate instances made through the public constructor cancel
        // each other's toasts.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    // 显示Toast（形参为字符串）
    public void show(final String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
