/*
 * A Dialog in the mydialog style whose only content is a ProgressBar created in code.
 */
package com.sylavik.xinfuxinji.Util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.sylavik.xinfuxinji.R;

/**
 * 加载对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.mydialog);
        setContentView(new ProgressBar(context));
    }
}
