/*
 * Receives callbacks from the Getui push SDK service and, for pass-through messages, turns the
 * payload into a system notification. onReceiveMessageData checks isAppOnForeground first, and
 * only then builds a PendingIntent with getDefaultIntent and passes both to setNotification. While
 * the app is in the background, the message is logged and nothing is shown. The other callbacks
 * only log what they receive, and onReceiveOnlineState does nothing.
 */
package com.sylavik.xinfuxinji.Service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.sylavik.xinfuxinji.R;
import com.sylavik.xinfuxinji.Util.LogUtil;

import java.util.Iterator;
import java.util.List;

public class GeTuiIntentService extends GTIntentService {
    private Intent intent;
    private static final String TAG = "GeTuiIntentService";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(TAG, "service启动");
    }


    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtil.e(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        LogUtil.e(TAG, "onReceiveMessageData -> " + gtTransmitMessage);
        if (isAppOnForeground()) {
            // The payload bytes are decoded with the platform default charset, and
            // FLAG_UPDATE_CURRENT makes a repeated request for the same PendingIntent reuse it
            // with the newest extras.
            setNotification(new String(gtTransmitMessage.getPayload()), getDefaultIntent(PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    public void setNotification(String contentText, PendingIntent intent) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("幸福辛集").setContentText(contentText).setTicker("幸福辛集")
                .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true)
                .setOngoing(false).setSmallIcon(R.drawable.ic_launcher);

        mBuilder.setContentIntent(intent);
        Notification notification = mBuilder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.defaults = Notification.DEFAULT_VIBRATE;
        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking a new one.
        mNotificationManager.notify(0, notification);
    }

    public PendingIntent getDefaultIntent(int flags) {
        // Request code 1 and an empty Intent are fixed, so every call resolves to the same
        // PendingIntent.
        return PendingIntent.getActivity(this, 1,
                new Intent(), flags);
    }

    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is treated as not being in the foreground.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // A process counts only when its name equals the package name and its importance is
            // IMPORTANCE_FOREGROUND, so a visible but not foreground state returns false.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }

        }
        return false;
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // Logs the client id assigned by the SDK, then the device model and OS release; none of
        // them is stored here.
        LogUtil.e(TAG, clientId);
        LogUtil.e(TAG, "设备名称" + Build.MODEL);
        LogUtil.e(TAG, "设备版本号" + Build.VERSION.RELEASE);



    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + gtCmdMessage);
    }

}
