/*
 * Dialog with a message field plus confirm and cancel buttons that reports through
 * CommentCallback. The view is built in onCreate, so the widgets exist only once the dialog has
 * been created. The container width is set to the app's window width minus 40 dp. Both buttons
 * first hide the soft keyboard and then call the callback, and neither dismisses the dialog, so
 * closing it is left to the callback.
 */
package com.sylavik.xinfuxinji.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.WindowUtil;

public class AdvisoryDialog extends Dialog {

    private final String TAG = AdvisoryDialog.class.getSimpleName();

    private Context context;
    private CommentCallback callback;
    private EditText et_message;
    private TextView btn_comfirm, btn_cancel;
    private LinearLayout container;

    public AdvisoryDialog(Context context, CommentCallback callback) {
        super(context, R.style.mydialog);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
        setContentView(view);

        et_message = (EditText) findViewById(R.id.et_message);
        btn_comfirm = (TextView) findViewById(R.id.btn_comfirm);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);

        container = (LinearLayout) findViewById(R.id.container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        // For example, if dp2px gives 120 px for 40 dp, a 1080 px window yields 960 px. The cast
        // requires the container's parent to be a LinearLayout.
        params.width = MyApplication.getIns().getWindowWidth() - WindowUtil.dp2px(context, 40);
        container.setLayoutParams(params);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowUtil.hideSoftInputFromWindow(et_message,context);
                callback.onCancel();
            }
        });

        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowUtil.hideSoftInputFromWindow(et_message,context);
                // Passes the raw text, which may be empty, since no trimming or checking happens
                // here.
                callback.onConfirm(et_message.getText().toString());
            }
        });
    }

    public interface CommentCallback {
        void onCancel();

        void onConfirm(String comment);
    }

}
