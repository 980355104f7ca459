package com.sylavik.xinfuxinji.Application;

import android.app.Application;
import android.util.DisplayMetrics;

import com.sylavik.xinfuxinji.Util.Constant;

public class MyApplication extends Application {

    private static MyApplication mIns;

    /**
     * 0: 返回首页；-1: 正常
     */
    public static int mainIndex = -1;

    public static MyApplication getIns() {
        return mIns;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIns = this;
        Constant.mScreenWidth = getWindowWidth();
        Constant.mScreenHeight = getWindowHeight();
    }

    public int getWindowWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getWindowHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
