/*
 * Base for fragment-hosting activities, with the same lifecycle setup as the plain activity base
 * but no shared instance list. onCreate stores the context, keeps the soft keyboard hidden and
 * registers a receiver that finishes this activity on a "logout" broadcast, and onDestroy
 * unregisters it. Subclasses implement initView and initData and can use the helpers for click
 * listeners, view text, a foreground check, the login check and the progress indicator.
 */
package com.sylavik.xinfuxinji.Activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.trello.rxlifecycle.components.support.RxFragmentActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.LoginAndRegistActivity;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.ProgressUtil;

import java.util.List;
import java.util.Map;

/**
 * 基类Activity
 *
 */
public abstract class BaseFragmentActivity extends RxFragmentActivity
{
    protected Context context;
    protected Intent intent;
    protected FragmentManager fm;
    protected FragmentTransaction ft;
    protected HttpManager mHttpManager;
    protected Map<String, String> requestParam;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set to this activity here; the helpers pass it to the preference and progress utilities,
        // so they must not run before onCreate.
        context = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        IntentFilter filter = new IntentFilter("logout");
        // Paired with the unregisterReceiver call in onDestroy; removing that call leaks the
        // receiver once the activity is gone.
        registerReceiver(logoutReceiver, filter);
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Scans running processes for one named like this package with foreground importance; a null
     * list counts as background.
     */
    public boolean isAppOnForeground()
    {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
        {
            return false;
        }

        for (RunningAppProcessInfo appProcess : appProcesses)
        {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            {
                return true;
            }
        }
        return false;
    }

    protected void setOnClick(int resId, View.OnClickListener listener)
    {
        findViewById(resId).setOnClickListener(listener);
    }

    protected void setText(int resId, String str)
    {
        TextView tv = (TextView) findViewById(resId);
        tv.setText(str);
    }

    /**
     * A null or empty "userId" means not logged in: it launches LoginAndRegistActivity and returns
     * false, leaving the caller to stop.
     */
    public boolean isLogin()
    {
        String uid = PreferenceUtil.readStr(context, "userId");
        if (TextUtils.isEmpty(uid))
        {
            intent = new Intent(context, LoginAndRegistActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * 退出广播
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Finishes only this activity; every other instance holds its own receiver and reacts
            // to the same broadcast.
            if (intent.getAction().equals("logout"))
                finish();
        }
    };

    public void showProgress()
    {
        ProgressUtil.getInstance(context).sendHandlerMessage(ProgressUtil.SHOW, null);
    }

    public void hideProgress()
    {
        // Looks up the progress utility without passing a context, unlike showProgress.
        ProgressUtil.getInstance().sendHandlerMessage(ProgressUtil.HIDE, null);
    }

}
