/*
 * Resets a password in two steps: request an SMS code for a valid phone number, then submit the
 * phone, code and an MD5 of the new password. A successful code reply starts a one-second Timer.
 * Its MyTask counts jg_time down on the timer thread and posts messages to the handler, which
 * updates the code button on the main thread and re-enables it at zero. Both requests share the
 * HttpManager, and onNext routes each reply by method name.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Entity.api.FindPwPostApi;
import com.sylavik.xinfuxinji.Entity.api.RegCodeApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.MD5Util;
import com.sylavik.xinfuxinji.Util.MatchUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;
import com.sylavik.xinfuxinji.Util.WindowUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener {

    private final String TAG = FindPasswordActivity.class.getSimpleName();
    private ImageButton btnLeft;
    private TextView tvTitle;
    private EditText et_phone;
    private EditText et_code;
    private TextView btn_code;
    private EditText et_password;
    private EditText et_password1;
    private TextView btn_submit;
    private RegCodeApi mRegCodeApi;
    private FindPwPostApi mFindPwPostApi;
    private Timer timer;
    private TimerTask task;
    private int jg_time = 60;
    private static final int DAOJISHI_TIME_SUCCESS = 3005;
    private static final int DAOJISHI_TIME_FINISH = 3006;
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        mHttpManager = HttpManager.getInstance(this, this);
        initView();
        initData();
    }

    /**
     * Created when the activity is constructed on the main thread, so it is bound to the main
     * looper. That lets MyTask, which runs on the Timer thread, update views only through
     * messages.
     */
    Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DAOJISHI_TIME_SUCCESS:
                    btn_code.setText(jg_time + "s后重新发送");
                    break;

                case DAOJISHI_TIME_FINISH:
                    btn_code.setText("重新发送验证码");
                    btn_code.setEnabled(true);
                    // Resets jg_time to 60 so the next code request starts a full countdown.
                    jg_time = 60;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initView() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("找回密码");

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_code = (TextView) findViewById(R.id.btn_code);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password1 = (EditText) findViewById(R.id.et_password1);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        btn_code.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Placeholder values; onClick fills in the code, phone and hashed password before sending.
        mFindPwPostApi = new FindPwPostApi("", "", "");
        // Only username changes later; it is set from the phone field when the code button is
        // clicked.
        mRegCodeApi = new RegCodeApi("", "0", "30");
    }

    @Override
    public void onNext(String result, String method) {
        int code;
        String message;
        if (method.equals(mFindPwPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                code = obj.optInt("status");
                message = obj.optString("showMessage");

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
        if (method.equals(mRegCodeApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                code = obj.optInt("status");
                message = obj.optString("showMessage");

                if (code == 1) {
                    task = new MyTask();
                    timer = new Timer();
                    // The task runs at once and then every 1000 ms. Its first run lowers jg_time
                    // from 60 to 59, so the "60s" text set next is soon replaced.
                    timer.schedule(task, 0, 1000);
                    btn_code.setText(jg_time + "s后重新发送");
                    // Disabling the button blocks further code requests until the handler's finish
                    // message enables it again.
                    btn_code.setEnabled(false);
                    ToastShow.getInstance(mContext).show("发送成功");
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
                WindowUtil.hideSoftInputFromWindow(et_password1, mContext);
                if (checkInput()) {
                    mFindPwPostApi.regCode = et_code.getText().toString();
                    mFindPwPostApi.username = et_phone.getText().toString();
                    // Only the MD5 of the first password field is sent. et_password1 is used only
                    // in the match check.
                    mFindPwPostApi.password = MD5Util.md5(et_password.getText().toString());
                    mHttpManager.doHttpDeal(mFindPwPostApi);
                }
                break;
            case R.id.btn_left:
                FindPasswordActivity.this.onBackPressed();
                break;
            case R.id.btn_code:
                // A code request only needs a valid phone number.
                if (checkPhoneInput()) {
                    mRegCodeApi.username = et_phone.getText().toString();
                    mHttpManager.doHttpDeal(mRegCodeApi);
                }

                break;
        }
    }

    /**
     * Accepts 11-digit numbers: 13x, 147, 15 followed by any digit but 4, 17 followed by 0, 1, 3
     * or 5-8, or 18x, each then followed by 8 more digits. For example "13812345678" passes and
     * "15412345678" fails.
     */
    private boolean checkPhoneInput() {
        boolean flag = false;
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            ToastShow.getInstance(mContext).show("请输入手机号");
        } else if (!MatchUtil.regStr("^((13[0-9])|(147)|(15[^4,\\D])|(17[0-1,3,5-8])|(18[0-9]))\\d{8}$",
                et_phone.getText().toString())) {
            ToastShow.getInstance(mContext).show("手机号格式错误");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. An empty
     * password fails the length check first and gets the 6-16 message. Only the minimum length of
     * 6 is tested here.
     */
    private boolean checkInput() {
        boolean flag = false;
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            ToastShow.getInstance(mContext).show("请输入手机号");
        } else if (!MatchUtil.regStr("^((13[0-9])|(147)|(15[^4,\\D])|(17[0-1,3,5-8])|(18[0-9]))\\d{8}$",
                et_phone.getText().toString())) {
            ToastShow.getInstance(mContext).show("手机号格式错误");
        } else if (TextUtils.isEmpty(et_code.getText().toString())) {
            ToastShow.getInstance(mContext).show("请输入验证码");
        } else if (et_password.getText().toString().length() < 6) {
            ToastShow.getInstance(mContext).show("请输入6-16位密码");
        } else if (TextUtils.isEmpty(et_password.getText().toString())) {
            ToastShow.getInstance(mContext).show("请输入密码");
        } else if (!et_password.getText().toString().equals(et_password1.getText().toString())) {
            ToastShow.getInstance(mContext).show("密码不一致");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Runs on the Timer's background thread and shares jg_time with the handler. Starting at 60,
     * it posts 60 countdown messages down to 0. The next run cancels the task and posts the finish
     * message.
     */
    class MyTask extends TimerTask {

        @Override
        public void run() {
            if (jg_time == 0) {
                task.cancel();
                handle.sendEmptyMessage(DAOJISHI_TIME_FINISH);
            } else {
                jg_time--;
                handle.sendEmptyMessage(DAOJISHI_TIME_SUCCESS);
            }
        }

    }
}
