/*
 * Splash screen that waits three seconds and then opens GuideActivity, forwarding any extras it
 * was launched with. While waiting, it initialises the push SDK, first asking for storage and
 * phone-state permissions if they are missing. If a saved login exists, it also logs in again in
 * the background. A successful login stores the new user id and ticket and broadcasts
 * refresh_userinfo. A refused login clears the saved credentials and broadcasts refresh_shopcar
 * and refresh_userinfo for whichever receivers listen for them.
 */
package com.sylavik.xinfuxinji.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.Entity.api.LoginPostApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Service.GeTuiIntentService;
import com.sylavik.xinfuxinji.Service.GeTuiPushService;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements HttpOnNextListener {

    private static final String TAG = "WelcomeActivity";
    /**
     * Request code that onRequestPermissionsResult compares against to recognise the answer to
     * requestPermission.
     */
    private static final int REQUEST_PERMISSION = 0;
    /**
     * Service class handed to PushManager.initialize; it is assigned in onCreate before either
     * path reaches initialize.
     */
    private Class userPushService;
    private Bundle mExtras;
    private LoginPostApi mLoginPostApi;


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Launch extras are kept so they can be forwarded to the next screen.
        mExtras = getIntent().getExtras();
        initView();
        initData();

        userPushService = GeTuiPushService.class;

        PackageManager pkgManager = getPackageManager();

        // 读写 sd card 权限非常重要, android6.0默认禁止的, 建议初始化之前就弹窗让用户赋予该权限
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        boolean phoneStatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // SDK初始化，第三方程序启动时，都要进行SDK初始化工作,service为第三方自定义的推送服务
        PushManager.getInstance().registerPushIntentService(MyApplication.getIns(), GeTuiIntentService.class);
        // Storage is checked only from API 23, where it is granted at runtime, but a missing
        // phone-state permission triggers the request on any version. When nothing is missing, the
        // SDK is initialised right away.
        if ((Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission) || !phoneStatePermission) {
            requestPermission();
        } else {
            PushManager.getInstance().initialize(MyApplication.getIns(), userPushService);
        }

        // Logs the primary CPU ABI, read from CPU_ABI before API 21 and from SUPPORTED_ABIS[0]
        // after, and whether libgetuiext2.so is present in the native library directory.
        Log.d(TAG, "cpu arch = " + (Build.VERSION.SDK_INT < 21 ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0]));
        File file = new File(this.getApplicationInfo().nativeLibraryDir + File.separator + "libgetuiext2.so");
        Log.e(TAG, "libgetuiext2.so exist = " + file.exists());
    }

    @Override
    protected void initView() {

    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the answer to requestPermission is handled here; other request codes go to the
        // superclass.
        if (requestCode == REQUEST_PERMISSION) {
            // The first branch needs both permissions granted, yet the SDK is initialised in
            // either branch; a denial only adds a logged warning.
            if (grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //说明权限已被用户同意
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
            } else {
                Log.e(TAG, "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
                        + "functions will not work");
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * 在初始化sdk前必须要确保相应权限已经打开
     */

    private void requestPermission() {
        // Both permissions are requested together, and their order here is the order of
        // grantResults checked in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                REQUEST_PERMISSION);
    }

    @Override
    protected void initData() {
        // The delay runs on a worker thread so the splash layout is not blocked; navigation
        // follows once the sleep ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The check looks for userId, username and password all being stored, but either
                // outcome starts GuideActivity with the forwarded extras and finishes the splash.
                if (TextUtils.isEmpty(PreferenceUtil.readStr(mContext, "userId")) ||
                        TextUtils.isEmpty(PreferenceUtil.readStr(mContext, "username")) ||
                        TextUtils.isEmpty(PreferenceUtil.readStr(mContext, "password"))) {
                    mIntent = new Intent(mContext, GuideActivity.class);
                    if (mExtras != null) {
                        mIntent.putExtras(mExtras);
                    }
                    startActivity(mIntent);
                    finish();
                } else {
                    mIntent = new Intent(mContext, GuideActivity.class);
                    if (mExtras != null) {
                        mIntent.putExtras(mExtras);
                    }
                    startActivity(mIntent);
                    finish();
                }

            }
        }).start();

        // Automatic login runs only when save_password is non-empty, and it runs in parallel with
        // the three-second wait.
        if (!TextUtils.isEmpty(PreferenceUtil.readStr(mContext, "save_password"))) {
            // The "login" flag is set true before sending and set back to false in onNext when the
            // status is 1.
            PreferenceUtil.writeBool(mContext, "login", true);
            // The HttpManager is created only on this path, with this activity as the listener for
            // onNext and onError.
            mHttpManager = HttpManager.getInstance(this, this);
            // save_password holds the password's digest, which the login request sends as is.
            mLoginPostApi = new LoginPostApi(
                    PreferenceUtil.readStr(mContext, "save_username"),
                    PreferenceUtil.readStr(mContext, "save_password"));
            mHttpManager.doHttpDeal(mLoginPostApi);
        }
    }

    @Override
    public void onNext(String result, String method) {
        // Only the login response is handled here.
        if (method.equals(mLoginPostApi.getMethod())) {
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("status");
                String message = obj.optString("showMessage");
                // On status 1, the ticket is stored both in Constant.Userticket for in-memory use
                // and in preferences, along with the user id.
                if (code == 1) {
                    JSONObject data = obj.optJSONObject("data");
                    Constant.Userticket = data.optString("ticket");
                    PreferenceUtil.writeStr(mContext, "userId", data.optString("userid"));
                    PreferenceUtil.writeStr(mContext, "ticket", data.optString("ticket"));
                    PreferenceUtil.writeBool(mContext, "login", false);

                    Intent intent = new Intent("refresh_userinfo");
                    sendBroadcast(intent);
                } else if (code == 0) {
                    ToastShow.getInstance(this).show(message);
                    PreferenceUtil.writeStr(mContext, "userId", null);
                    PreferenceUtil.writeStr(mContext, "ticket", null);
                    PreferenceUtil.writeStr(mContext, "save_username", "");
                    PreferenceUtil.writeStr(mContext, "save_password", "");
                    PreferenceUtil.writeBool(mContext, "logout", false);

                    Intent intent = new Intent();
                    intent.setAction("refresh_shopcar");
                    sendBroadcast(intent);

                    Intent intent2 = new Intent();
                    intent2.setAction("refresh_userinfo");
                    sendBroadcast(intent2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ApiException e) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
