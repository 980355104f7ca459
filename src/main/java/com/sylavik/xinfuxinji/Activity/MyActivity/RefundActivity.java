/*
 * Collects a refund reason for the order whose identifier arrives in the "mdf" extra, and submits
 * it. initData builds the request with an empty reason, and the submit button fills in the typed
 * text just before sending. When the reply has status 1, the screen broadcasts the list position,
 * returns RESULT_OK so the order detail screen closes too, and finishes.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Entity.api.GetRefundOrderPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener {

    private String TAG = RefundActivity.class.getSimpleName();
    private TextView btn_submit;
    private GetRefundOrderPostApi mGetRefundOrderPostApi;
    private String mdf;
    private EditText et_content;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        mdf = getIntent().getStringExtra("mdf");
        // Defaults to -1 when the extra is absent, and is only passed back in the refund
        // broadcast.
        position = getIntent().getIntExtra("position", -1);
        initView();
        initData();
    }


    @Override
    protected void initView() {
        setText(R.id.tv_title, "申请退款");
        setOnClick(R.id.btn_left, this);
        et_content = (EditText) findViewById(R.id.et_content);

        btn_submit = (TextView) findViewById(R.id.btn_right3);
        btn_submit.setText("提交");
        btn_submit.setOnClickListener(this);
        btn_submit.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Created here, before any tap can send the refund request, with this screen as the
        // listener for replies.
        mHttpManager = HttpManager.getInstance(this,this);
        mGetRefundOrderPostApi = new GetRefundOrderPostApi(mdf,"");
    }

    @Override
    public void onNext(String result, String method) {
        if (method.equals(mGetRefundOrderPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                // optInt gives 0 for a missing status, so the reply counts as a failure and its
                // showMessage ("" if absent) is shown.
                if (code == 1) {
                    ToastShow.getInstance(mContext).show(message);
                    mIntent = new Intent("refresh_order_refrund");
                    mIntent.putExtra("position",position);
                    sendBroadcast(mIntent);
                    // The order detail screen started this one with code 1002 and closes itself
                    // when it gets RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
    }

    @Override
    public void onError(ApiException e) {
        // Every failure shows the same toast and keeps the typed reason, so submitting again
        // resends it.
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    private boolean checkInput() {
        boolean flag = true;
        // Only a completely empty field is rejected. A reason made only of spaces passes.
        if (TextUtils.isEmpty(et_content.getText())) {
            ToastShow.getInstance(mContext).show("请输入退款理由");
            flag = false;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.btn_right3:
                if (!checkInput()) {
                    return;
                }
                // The reason is copied in at tap time, so each submit sends the field's current
                // text.
                mGetRefundOrderPostApi.reason = et_content.getText().toString();
                mHttpManager.doHttpDeal(mGetRefundOrderPostApi);
                break;
        }
    }

}
