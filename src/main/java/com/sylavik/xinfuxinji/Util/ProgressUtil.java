/*
 * Shows and hides one shared loading dialog through a static Handler, so sendHandlerMessage can be
 * called from any thread while the dialog work runs on the Handler's looper. The handler reaches
 * the dialog through getInstance(), which returns the instance made by the last
 * getInstance(Context) call. That call must therefore come first, or handling a message fails on a
 * null instance. The dialog itself is static and shared by all instances.
 */
package com.sylavik.xinfuxinji.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 用于显示正在获取数据的等待进度
 */
public class ProgressUtil {

    private Context mContext;
    private static ProgressUtil progressUtil;
    private static CustomDialog dialog;
    public static final int HIDE = 4096;
    public static final int SHOW = 4097;
    public static final String noCancel = "noCancel";
    private static Toast toast;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that first loads
     * this class.
     */
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE:

                    getInstance().hideProgress();

                    break;
                case SHOW:
                    // Only the exact text noCancel makes the dialog non-cancelable; null, empty or
                    // any other text takes the plain showProgress path.
                    if (!TextUtils.isEmpty((String) msg.obj) && msg.obj.equals(noCancel)){
                        getInstance().showProgress(false);
                    }else {
                        getInstance().showProgress();
                    }
                    break;
                default:
                    break;

            }
        }
    };

    public void sendHandlerMessage(int what, String str) {
        Message m = new Message();
        m.what = what;
        m.obj = str;
        handler.sendMessage(m);
    }
    
    public static ProgressUtil getInstance(Context context){
        progressUtil = new ProgressUtil(context);
        return progressUtil ;
    }
    
    public static ProgressUtil getInstance(){
        return progressUtil ;
    }

    private ProgressUtil(Context context) {
        mContext = context;
    }


    // 显示正在加载数据对话框
    private void showProgress() {
        // A new dialog is built only when none is showing, so repeated SHOW messages do not stack
        // dialogs.
        if ((dialog == null) || (!dialog.isShowing())) {
            // Any exception from building or showing the dialog is printed and ignored, and the
            // call then has no effect.
            try {
                dialog = new CustomDialog(mContext);
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 显示正在加载数据对话框
    private void showProgress(boolean flag) {
        if ((dialog == null) || (!dialog.isShowing())) {
            try {
                dialog = new CustomDialog(mContext);
                dialog.show();
                dialog.setCancelable(flag);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 隐藏正在加载数据对话框
    private void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
