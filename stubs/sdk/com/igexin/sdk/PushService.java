/*
 * Stand-in for the Getui push SDK's PushService: the app's push service base class. It is a plain
 * Service that PushManager.initialize starts; it does nothing itself.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
