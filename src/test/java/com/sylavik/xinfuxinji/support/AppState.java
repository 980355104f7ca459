package com.sylavik.xinfuxinji.support;

import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.NetWork.http.HttpManager;

import java.lang.reflect.Field;

/**
 * Robolectric keeps the app's static fields from one test to the next; a process that starts anew has none.
 */
public final class AppState {
    private AppState() {
    }

    public static void reset() throws Exception {
        Field instance = HttpManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        MyApplication.mainIndex = -1;
    }
}
