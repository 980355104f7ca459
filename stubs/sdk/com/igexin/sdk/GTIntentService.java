/*
 * Stand-in for the Getui push SDK's GTIntentService: the base of the app's intent service, which
 * receives the push callbacks. It is a plain Service; onStartCommand (main thread) turns these
 * Intents into callbacks:
 *  - action ACTION_CLIENT_ID ("com.igexin.sdk.action.CLIENT_ID"), extra EXTRA_CLIENT_ID
 *    ("clientid"): onReceiveClientId. PushManager sends it once initialize has run.
 *  - action ACTION_MESSAGE ("com.igexin.sdk.action.MESSAGE"), extra EXTRA_PAYLOAD ("payload",
 *    a String, sent as UTF-8 bytes, or a byte[]): onReceiveMessageData with a GTTransmitMessage.
 * A push on this machine is such an Intent, e.g. from a test, or from a shell:
 *   am startservice -n com.sylavik.xinfuxinji/.Service.GeTuiIntentService \
 *       -a com.igexin.sdk.action.MESSAGE --es payload '{"k":"v"}'
 * Other Intents (e.g. the plain start from registerPushIntentService) do nothing.
 * onReceiveServicePid, onReceiveOnlineState and onReceiveCommandResult are never called.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;

public abstract class GTIntentService extends Service {
    public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    public static final String ACTION_MESSAGE = "com.igexin.sdk.action.MESSAGE";
    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_PAYLOAD = "payload";

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_CLIENT_ID.equals(intent.getAction())) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            byte[] payload = intent.getByteArrayExtra(EXTRA_PAYLOAD);
            if (payload == null) {
                String text = intent.getStringExtra(EXTRA_PAYLOAD);
                payload = text == null ? null : text.getBytes(Charset.forName("UTF-8"));
            }
            onReceiveMessageData(this, new GTTransmitMessage(payload));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
