/*
 * Keeps a static reference to the running Application, set in onCreate, and at start copies the
 * display size in pixels into Constant's width and height fields. getIns returns null until
 * onCreate has run.
 */
package com.sylavik.xinfuxinji.Application;

import android.app.Application;
import android.util.DisplayMetrics;

import com.bumptech.glide.request.target.ViewTarget;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.Constant;

public class MyApplication extends Application {

    private static MyApplication mIns;

    static {
        // Adapters keep their view holders in the tag of the views Glide loads into.
        ViewTarget.setTagId(R.id.glide_tag);
    }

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
        // Read once from the DisplayMetrics at start; nothing here updates these values after a
        // later orientation change.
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
