/*
 * Stand-in for the Getui push SDK's PushManager: registerPushIntentService starts the app's
 * intent service (a GTIntentService); initialize starts the app's push service (a PushService)
 * and, once an intent service is registered, sends it a client id (a random UUID without dashes,
 * made once per process) by an ACTION_CLIENT_ID Intent (see GTIntentService).
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private final String clientId = UUID.randomUUID().toString().replace("-", "");
    private Class<?> intentService;
    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void registerPushIntentService(Context context, Class<?> service) {
        intentService = service;
        context.startService(new Intent(context, service));
        if (initialized) {
            sendClientId(context);
        }
    }

    public void initialize(Context context, Class<?> pushService) {
        context.startService(new Intent(context, pushService));
        initialized = true;
        if (intentService != null) {
            sendClientId(context);
        }
    }

    private void sendClientId(Context context) {
        Intent intent = new Intent(context, intentService);
        intent.setAction(GTIntentService.ACTION_CLIENT_ID);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
        context.startService(intent);
    }
}
