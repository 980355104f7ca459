package com.sylavik.xinfuxinji.support;

import com.igexin.sdk.PushManager;
import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.Bean.ShopCarCommodityBean;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;
import com.sylavik.xinfuxinji.Util.Constant;
import com.sylavik.xinfuxinji.Util.ProgressUtil;
import com.sylavik.xinfuxinji.Util.ToastShow;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Robolectric keeps the app's static fields from one test to the next; a process that starts anew has none.
 */
public final class AppState {
    private AppState() {
    }

    public static void reset() throws Exception {
        clear(HttpManager.class, "mInstance");
        clear(ToastShow.class, "mToastShow");
        clear(ToastShow.class, "toast");
        clear(ProgressUtil.class, "progressUtil");
        clear(ProgressUtil.class, "dialog");
        MyApplication.mainIndex = -1;
        Constant.Userticket = null;
        Constant.UserCookie = null;
        Constant.mLatitude = null;
        Constant.mLongitude = null;
        Constant.setSccblist(new ArrayList<ShopCarCommodityBean>());
        set(PushManager.getInstance(), "intentService", null);
        set(PushManager.getInstance(), "initialized", false);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A field of a stand-in's single instance, which keeps it from one test to the next. */
    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
