/*
 * Changes the user's password. The form takes the current password and the new one twice,
 * validates them, and sends MD5Util.md5 values of the current and new password in one
 * EditPwPostApi request. A response with status 1 shows a fixed success message and closes the
 * screen. Any other status shows the server's showMessage, and a request failure shows json_error.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Entity.api.EditPwPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.MD5Util;
import com.sylavik.xinfuxinji.Util.ToastShow;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangPassWordActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener {
    private final String TAG = ChangPassWordActivity.class.getSimpleName();

    private TextView tvTitle;
    private EditText etPassword;
    /**
     * Holds the repeated new password, which checkInput compares with etNewpassword.
     */
    private EditText etNewpassword;
    private EditText etNewpassword1;
    private TextView btnSubmit;
    private boolean flag = false;

    /**
     * Created once in initData with empty fields; onClick fills both fields before each send.
     */
    private EditPwPostApi mEditPwPostApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_pass_word);
        mHttpManager = HttpManager.getInstance(this, this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setText(R.id.tv_title, "重置密码");
        setOnClick(R.id.btn_left, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etPassword = (EditText) findViewById(R.id.et_password);
        etNewpassword = (EditText) findViewById(R.id.et_newpassword);
        etNewpassword1 = (EditText) findViewById(R.id.et_newpassword1);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mEditPwPostApi = new EditPwPostApi("", "");
    }

    @Override
    public void onNext(String result, String method) {
        if (method.equals(mEditPwPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                // The success text is fixed here rather than taken from showMessage.
                if (code == 1) {
                    ToastShow.getInstance(mContext).show("修改成功");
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (checkInput()){
                    // The typed text is replaced by MD5Util.md5 results before sending; the
                    // confirmation field is only compared locally and never sent.
                    mEditPwPostApi.curpw =MD5Util.md5(etPassword.getText().toString());
                    mEditPwPostApi.newpw = MD5Util.md5(etNewpassword.getText().toString());
                    mHttpManager.doHttpDeal(mEditPwPostApi);
                }
                break;
            case R.id.btn_left:
                onBackPressed();
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown. It fails on an empty current
     * password or one shorter than 6 characters, then on a new password under 6 characters, then
     * on a confirmation that differs. For example, current "abc123" with new and confirmation
     * "abcdef" passes, while a confirmation of "abcdeg" shows the mismatch message.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(etPassword.getText().toString()))
            ToastShow.getInstance(mContext).show("请输入当前密码");
        else if(!(etPassword.getText().toString().length() >= 6))
            ToastShow.getInstance(mContext).show("请输入当前密码");
        else if(!(etNewpassword.getText().toString().length() >= 6))
            ToastShow.getInstance(mContext).show("请输入6-12位密码");
        else if (TextUtils.isEmpty(etNewpassword.getText().toString()))
            ToastShow.getInstance(mContext).show("新密码不能为空");
        else if (!etNewpassword.getText().toString().equals(etNewpassword1.getText().toString()))
            ToastShow.getInstance(mContext).show("密码不一致");
        else
            return true;
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
