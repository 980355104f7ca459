/*
 * Stand-in for the Umeng share SDK's UMShareAPI: get(context) gives the one instance;
 * onActivityResult is a no-op (the stand-in ShareAction reports at once, not through results).
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
