/*
 * Collects feedback text with a live character counter and submits it to the server with the
 * device's platform tag, SDK level and app versionCode. initView reads the versionCode before
 * initData builds the single FeedbackPostApi, so that value is fixed into the request. Submit only
 * fills in the content field and sends the request through the shared HttpManager. A status-1
 * reply thanks the user and closes the screen.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Entity.api.FeedbackPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.ToastShow;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/*
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener {

    private final String TAG = FeedBackActivity.class.getSimpleName();
    private EditText tvTitle, tvDetail;
    private FeedbackPostApi mFeedbackPostApi;
    private TextView tvMaxlength;
    private TextView tvSubmit;
    private Subscription subscription;
    private int appVersion;
    private String phoneType = "android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        mHttpManager = HttpManager.getInstance(this, this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setOnClick(R.id.btn_left, this);
        setText(R.id.tv_title, "意见反馈");
        tvTitle = (EditText) findViewById(R.id.et_title);
        tvDetail = (EditText) findViewById(R.id.tv_detail);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvMaxlength = (TextView) findViewById(R.id.tv_maxlength);
        PackageManager manager = mContext.getPackageManager();
        try {
            // If the package lookup throws, appVersion stays 0 and "0" is sent as the app version.
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            appVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        tvSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tvDetail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current length, so typing 25 characters shows "25/140". The
                // 140 is only displayed here; this code does not trim the text.
                int length = tvDetail.getText().length();
                tvMaxlength.setText(length + "/" + 140);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Content starts empty, and onClick sets it at submit time. The SDK level and versionCode
        // are turned into strings by concatenation.
        mFeedbackPostApi = new FeedbackPostApi("", phoneType, Build.VERSION.SDK_INT + "", appVersion
                + "");
    }

    @Override
    public void onNext(String result, String method) {
        int code;
        String message;
        if (method.equals(mFeedbackPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                code = obj.optInt("status");
                message = obj.optString("showMessage");
                // Status 1 shows the thanks toast and finishes the activity; any other status
                // shows the server's message.
                if (code == 1) {
                    ToastShow.getInstance(mContext).show("反馈成功，非常感谢您对我们的关注！");
                    finish();
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onError(ApiException e) {
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_left:
                FeedBackActivity.this.onBackPressed();
                break;
            case R.id.tv_submit:
                // The text is read at click time and sent as is, even if empty. The keyboard is
                // hidden after the request is dispatched.
                mFeedbackPostApi.content = tvDetail.getText().toString();
                mHttpManager.doHttpDeal(mFeedbackPostApi);
                hideKeyboard();
                break;

            default:
                break;
        }
    }

}
