/*
 * Stand-in for the Umeng WeChat callback activity WXCallbackActivity: a plain Activity that
 * finishes in onCreate (there is no WeChat SDK to hand the callback to).
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
