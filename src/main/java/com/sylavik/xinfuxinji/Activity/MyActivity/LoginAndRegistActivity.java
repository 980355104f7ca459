/*
 * Runs a two-tab screen for signing in and signing up with a phone number. Tab clicks swap which
 * form is visible. The code button asks for an SMS code and starts a 60-second countdown, the
 * register button checks the form and sends the sign-up, and the login button checks the form,
 * stores the credentials and sends the login. All three requests share one listener, and onNext
 * tells them apart by comparing the reported method with each request object's getMethod(). A
 * successful sign-up copies the phone and password into the login form, while a successful login
 * saves the user id and ticket, sends refresh broadcasts and closes the screen. A "login"
 * preference flag is true while this screen exists and is cleared on success or on destruction.
 */
package com.sylavik.xinfuxinji.Activity.MyActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.xinfuxinji.Activity.BaseActivity;
import com.sylavik.xinfuxinji.Activity.MainHolderActivity;
import com.sylavik.xinfuxinji.Activity.SingleWebviewActivity;
import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.Entity.api.LoginPostApi;
import com.sylavik.xinfuxinji.Entity.api.RegCodeApi;
import com.sylavik.xinfuxinji.Entity.api.RegPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.MD5Util;
import com.sylavik.xinfuxinji.Util.MatchUtil;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAndRegistActivity extends BaseActivity implements View.OnClickListener, HttpOnNextListener {

    private String TAG = LoginAndRegistActivity.class.getSimpleName();
    private TextView btLogin, btRegist, btnLogin, btnForget, btnCode, btnRole, btnReg;
    private LinearLayout llLogin, llRegist;
    private EditText etPhone, etPassword, etRegPhone, etCode, etRegPassword, etRegPassword1;
    /**
     * Each request starts with empty arguments so that none is null when onNext compares its
     * method; the click handlers replace them with real requests.
     */
    private RegPostApi mRegPostApi = new RegPostApi("", "", "", "", "");
    private RegCodeApi mRegCodeApi = new RegCodeApi("", "", "");
    private LoginPostApi mLoginPostApi = new LoginPostApi("", "");
    private MyTask task;
    private Timer timer;
    /**
     * Seconds left before a new code may be requested; MyTask counts it down, and the finish
     * message resets it to 60.
     */
    private int jg_time = 60;
    private static final int DAOJISHI_TIME_SUCCESS = 3001;
    private static final int DAOJISHI_TIME_FINISH = 3002;
    /**
     * Created while the activity is built on the main thread, so messages from the timer thread
     * are handled here, where the views may be touched.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DAOJISHI_TIME_SUCCESS:
                    // Each tick shows the current number of seconds left on the code button.
                    btnCode.setText(jg_time + "s后重新发送");
                    break;
                case DAOJISHI_TIME_FINISH:
                    btnCode.setText("重新发送验证码");
                    // Re-enabling the button and restoring jg_time to 60 let the next successful
                    // send start a fresh countdown.
                    btnCode.setEnabled(true);
                    jg_time = 60;
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * True unless the caller passes isfinish=false; it decides whether leaving just closes this
     * screen or rebuilds the main screen.
     */
    private boolean isfinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_and_regist);
        // Marks the login screen as showing; the flag is cleared after a successful login and in
        // onDestroy.
        PreferenceUtil.writeBool(mContext, "login", true);
        mHttpManager = HttpManager.getInstance(this, this);
        if (getIntent() != null) {
            // A missing extra gives true, the same as the field's default.
            isfinish = getIntent().getBooleanExtra("isfinish", true);
        }
        initView();
        initData();
    }

    @Override
    protected void initView() {
        setOnClick(R.id.btn_left, this);
        btLogin = (TextView) findViewById(R.id.bt_login);
        btRegist = (TextView) findViewById(R.id.bt_regist);
        btLogin.setOnClickListener(this);
        btRegist.setOnClickListener(this);
        llLogin = (LinearLayout) findViewById(R.id.ll_login);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnLogin = (TextView) findViewById(R.id.btn_login);
        btnForget = (TextView) findViewById(R.id.btn_forget);
        btnLogin.setOnClickListener(this);
        btnForget.setOnClickListener(this);
        llRegist = (LinearLayout) findViewById(R.id.ll_regist);
        etRegPhone = (EditText) findViewById(R.id.et_reg_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        btnCode = (TextView) findViewById(R.id.btn_code);
        etRegPassword = (EditText) findViewById(R.id.et_reg_password);
        etRegPassword1 = (EditText) findViewById(R.id.et_reg_password1);
        btnRole = (TextView) findViewById(R.id.btn_role);
        btnReg = (TextView) findViewById(R.id.btn_reg);
        btnCode.setOnClickListener(this);
        btnRole.setOnClickListener(this);
        btnReg.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // With isfinish false, the back button goes through onBackPressed, which restarts
                // MainHolderActivity on its first tab.
                if (isfinish) {
                    finish();
                } else {
                    onBackPressed();
                }

                break;
            case R.id.btn_code:
                // Rebuilt on every press from the current phone text and the fixed arguments "0"
                // and "20"; it is sent only when the phone field is not empty.
                mRegCodeApi = new RegCodeApi(etRegPhone.getText().toString(), "0", "20");
                if (!TextUtils.isEmpty(etRegPhone.getText().toString())) {
                    mHttpManager.doHttpDeal(mRegCodeApi);
                } else {
                    ToastShow.getInstance(mContext).show("请输入手机号码");
                }
                break;
            case R.id.bt_login:
                // Shows the login form and styles its tab as selected; the register tab and the
                // sign-up success path repeat the same six calls with the roles swapped or
                // unchanged.
                llLogin.setVisibility(View.VISIBLE);
                llRegist.setVisibility(View.GONE);
                btLogin.setTextColor(getResources().getColor(R.color.white));
                btRegist.setTextColor(getResources().getColor(R.color.grey1));
                btLogin.setBackgroundResource(R.drawable.login1);
                btRegist.setBackgroundResource(R.color.trance);
                break;
            case R.id.bt_regist:
                llRegist.setVisibility(View.VISIBLE);
                llLogin.setVisibility(View.GONE);
                btLogin.setTextColor(getResources().getColor(R.color.grey1));
                btRegist.setTextColor(getResources().getColor(R.color.white));
                btRegist.setBackgroundResource(R.drawable.login1);
                btLogin.setBackgroundResource(R.color.trance);
                break;
            case R.id.btn_login:
                // checkLoginInput shows its own toast for the first rule that fails, so nothing
                // more is needed when it returns false.
                if (checkLoginInput()) {
                    // The phone is saved before the server answers, so it stays stored even when
                    // the login fails.
                    PreferenceUtil.writeStr(mContext, "save_username", etPhone.getText().toString());
                    // Only the digest the login request sends is kept, never the password itself.
                    PreferenceUtil.writeStr(mContext, "save_password", MD5Util.md5(etPassword.getText().toString()));
                    // The password is sent as MD5Util.md5 of the typed text, the same value stored
                    // on the line above.
                    mLoginPostApi = new LoginPostApi(etPhone.getText().toString(), MD5Util.md5(etPassword.getText().toString()));
                    mHttpManager.doHttpDeal(mLoginPostApi);
                }
                break;
            case R.id.btn_forget:
                mIntent = new Intent(mContext, FindPasswordActivity.class);
                startActivity(mIntent);
                break;
            case R.id.btn_role:
                mIntent = new Intent(mContext, SingleWebviewActivity.class);
                startActivity(mIntent);
                break;
            case R.id.btn_reg:
                if (checkInput()) {
                    // Registration sends the phone, the digest of the password, the typed code and
                    // the fixed arguments "0" and "2".
                    mRegPostApi = new RegPostApi(etRegPhone.getText().toString(),
                            MD5Util.md5(etRegPassword.getText().toString()),
                            etCode.getText().toString(), "0", "2");
                    mHttpManager.doHttpDeal(mRegPostApi);
                }
                break;
        }
    }

    @Override
    public void onNext(String result, String method) {

        // Compares with the latest request object of each kind; the click handlers replace these
        // objects before sending.
        if (method.equals(mRegPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");

                if (code == 1) {
                    ToastShow.getInstance(mContext).show("注册成功");
                    hideKeyboard();
                    // Copies the plain text of the fields, not the digest, into the login form so
                    // the user can sign in straight away.
                    etPhone.setText(etRegPhone.getText().toString());
                    etPassword.setText(etRegPassword.getText().toString());
                    etRegPhone.setText("");
                    etRegPassword.setText("");
                    llLogin.setVisibility(View.VISIBLE);
                    llRegist.setVisibility(View.GONE);
                    btLogin.setTextColor(getResources().getColor(R.color.white));
                    btRegist.setTextColor(getResources().getColor(R.color.grey1));
                    btLogin.setBackgroundResource(R.drawable.login1);
                    btRegist.setBackgroundResource(R.color.trance);
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Only the sign-up branch shows a toast when parsing fails; the other two branches
                // just print the stack trace.
                ToastShow.getInstance(mContext).show(R.string.json_error);
            }
        }
        if (method.equals(mRegCodeApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                if (code == 1) {
                    // The countdown starts only after the server confirms the send; a delay of 0
                    // and a period of 1000 ms make the first tick run at once.
                    task = new MyTask();
                    timer = new Timer();
                    timer.schedule(task, 0, 1000);
                    // The button stays disabled until the finish message, which blocks repeat
                    // requests during the countdown.
                    btnCode.setEnabled(false);
                    btnCode.setText(jg_time + "s后重新发送");
                    ToastShow.getInstance(mContext).show("发送成功");
                } else {
                    ToastShow.getInstance(mContext).show(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (method.equals(mLoginPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");

                if (code == 1) {
                    JSONObject data = obj.optJSONObject("data");
                    ToastShow.getInstance(mContext).show("登录成功");
                    // The user id and ticket go into preferences, and the ticket is also put in
                    // the static Constant.Userticket.
                    PreferenceUtil.writeStr(mContext, "userId", data.optString("userid"));
                    PreferenceUtil.writeStr(mContext, "ticket", data.optString("ticket"));
                    Constant.Userticket = data.optString("ticket");
                    hideKeyboard();
                    // The two broadcasts announce the login under the actions refresh_userinfo and
                    // refresh_shopcar to any registered receivers.
                    Intent intent = new Intent("refresh_userinfo");
                    sendBroadcast(intent);
                    Intent intent1 = new Intent("refresh_shopcar");
                    sendBroadcast(intent1);
                    // Clears the showing flag before finish; onDestroy clears it again.
                    PreferenceUtil.writeBool(mContext, "login", false);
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
        // Every failed request, whichever it was, shows the same generic error and leaves the
        // countdown untouched.
        ToastShow.getInstance(mContext).show(R.string.json_error);
    }

    /**
     * Checks the sign-up form in order and stops at the first failure with a toast: phone present,
     * phone matching the mobile pattern, code present, password present and at least 6 characters,
     * then both password fields equal. For example, a 5-character password fails at the length
     * step, and the two password fields are never compared.
     */
    private boolean checkInput() {
        boolean valid = false;
        if (TextUtils.isEmpty(etRegPhone.getText().toString())) {
            ToastShow.getInstance(mContext).show("请输入手机号");
        } else if (!MatchUtil.regStr("^((13[0-9])|(147)|(15[^4,\\D])|(17[0-1,3,5-8])|(18[0-9]))\\d{8}$", etRegPhone.getText().toString())) {
            ToastShow.getInstance(mContext).show("手机号格式错误");
        } else if (TextUtils.isEmpty(etCode.getText().toString())) {
            ToastShow.getInstance(mContext).show("请输入验证码");
        } else if (TextUtils.isEmpty(etRegPassword.getText().toString())) {
            ToastShow.getInstance(mContext).show("请输入密码");
        } else if (etRegPassword.getText().toString().length() < 6) {
            ToastShow.getInstance(mContext).show("请输入6-12位密码");
        } else if (!etRegPassword.getText().toString().equals(etRegPassword1.getText().toString())) {
            ToastShow.getInstance(mContext).show("密码不一致");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Runs the same ordered checks as checkInput on the login form, without the code and
     * confirmation steps.
     */
    private boolean checkLoginInput() {
        boolean valid = false;
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            ToastShow.getInstance(mContext).show("请输入手机号");
        } else if (!MatchUtil.regStr("^((13[0-9])|(147)|(15[^4,\\D])|(17[0-1,3,5-8])|(18[0-9]))\\d{8}$", etPhone.getText().toString())) {
            ToastShow.getInstance(mContext).show("手机号格式错误");
        } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
            ToastShow.getInstance(mContext).show("请输入密码");
        } else if (etPassword.getText().toString().length() < 6) {
            ToastShow.getInstance(mContext).show("请输入6-12位密码");
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    protected void onDestroy() {
        // Clears the flag even when the screen closes without a login.
        PreferenceUtil.writeBool(mContext, "login", false);
        super.onDestroy();
    }

    /**
     * Counts down the resend delay of the verification code once a second.
     */
    class MyTask extends TimerTask {

        @Override
        public void run() {
            // Checked before the decrement: starting from 60, the ticks take jg_time from 59 down
            // to 0 over 60 seconds, and the next tick cancels the task and sends the finish
            // message.
            if (jg_time == 0) {
                // jg_time is written on the timer thread here and is read and reset on the main
                // thread through the handler.
                task.cancel();
                handle.sendEmptyMessage(DAOJISHI_TIME_FINISH);

            } else {
                jg_time -= 1;
                handle.sendEmptyMessage(DAOJISHI_TIME_SUCCESS);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened with isfinish false, going back calls finishAllActivity, sets
        // MyApplication.mainIndex to 0 and starts MainHolderActivity before this screen finishes.
        if (!isfinish) {
            finishAllActivity();
            MyApplication.mainIndex = 0;
            startActivity(new Intent(this, MainHolderActivity.class));
        }
        super.onBackPressed();
    }
}
