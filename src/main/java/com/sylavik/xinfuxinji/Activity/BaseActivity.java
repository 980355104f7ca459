/*
 * Common base for the app's support-library activities. On creation each instance joins a shared
 * static list, keeps the soft keyboard hidden and registers a receiver for the "logout" broadcast;
 * onDestroy undoes the registration and the list entry. The list lets finishAllActivity close
 * every live instance at once, and the broadcast lets any component close them all. Subclasses
 * supply initView and initData and get shortcuts for click wiring, text setting, progress display,
 * keyboard hiding and a login check that redirects to the login screen.
 */
package com.sylavik.xinfuxinji.Activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.sylavik.xinfuxinji.Activity.MyActivity.LoginAndRegistActivity;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.ProgressUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 基类Activity
 *
 */
public abstract class BaseActivity extends RxAppCompatActivity
{
    /**
     * Static, so it spans every subclass instance; onCreate and finishAllActivity lock on the list
     * itself while touching it.
     */
    private static List<BaseActivity> activities = new LinkedList<BaseActivity>();
    protected Context mContext;
    protected Intent mIntent;
    protected HttpManager mHttpManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        synchronized (activities)
        {
            activities.add(this);
        }
        mContext = this;

        // ALWAYS_HIDDEN keeps the keyboard closed whenever this window gains focus, even if a text
        // field takes focus on start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        IntentFilter filter = new IntentFilter("logout");
        // The receiver field is assigned at construction, so it already exists here; onDestroy
        // must unregister this same object.
        registerReceiver(logoutReceiver, filter);
    }

    /**
     * Takes a snapshot under the lock and finishes each activity from it rather than from the
     * shared list, because each finished activity later removes itself from that list in
     * onDestroy.
     */
    protected void finishAllActivity()
    {
        List<BaseActivity> tempList;
        synchronized (activities)
        {
            tempList = new LinkedList<BaseActivity>(activities);
        }

        for (BaseActivity activity : tempList)
        {
            activity.finish();
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(logoutReceiver);
        activities.remove(this);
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
     * Returns true only if some running process has this app's package name and reports foreground
     * importance; a null process list yields false.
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
     * 初始化WebView
     *
     * @param webView
     */
    public void initWebView(WebView webView)
    {
    }

    /**
     * A null or empty stored "userId" opens the login screen and returns false, so a caller should
     * stop its action on false.
     */
    public boolean isLogin()
    {
        String uid = PreferenceUtil.readStr(mContext, "userId");
        if (TextUtils.isEmpty(uid))
        {
            mIntent = new Intent(mContext, LoginAndRegistActivity.class);
            startActivity(mIntent);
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
            if (intent.getAction().equals("logout"))
                finish();
        }
    };

    public void showProgress()
    {
        ProgressUtil.getInstance(mContext).sendHandlerMessage(ProgressUtil.SHOW, null);
    }

    public void showProgress(String msg)
    {
        ProgressUtil.getInstance(mContext).sendHandlerMessage(ProgressUtil.SHOW, msg);
    }

    public void hideProgress()
    {
        ProgressUtil.getInstance().sendHandlerMessage(ProgressUtil.HIDE, null);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's token so the keyboard closes whichever child view holds focus;
        // flag 0 asks for no special hide conditions.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

}
