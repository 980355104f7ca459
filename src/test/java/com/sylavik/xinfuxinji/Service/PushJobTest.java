/*
 * Checks how the welcome screen starts push: it asks for permissions, and once the answer comes it
 * starts GeTuiPushService. Extending Backend gives each test fresh app state and a stub server.
 * Tests build WelcomeActivity with Robolectric and drain the services it started from the
 * application shadow. deliverClientId runs GeTuiIntentService with the client-id intent and
 * returns that id, which the service must then have logged. splashEnds waits for the welcome to
 * finish into GuideActivity before a test goes on. Further tests check that a pushed message
 * becomes a notification and that WXEntryActivity finishes at once.
 */
package com.sylavik.xinfuxinji.Service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.igexin.sdk.GTIntentService;
import com.sylavik.xinfuxinji.Activity.GuideActivity;
import com.sylavik.xinfuxinji.Activity.WelcomeActivity;
import com.sylavik.xinfuxinji.support.Backend;
import com.sylavik.xinfuxinji.support.Wait;
import com.sylavik.xinfuxinji.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest extends Backend {
    /**
     * Order matches each row of answers, one result per permission, as passed to
     * onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> startedServices() {
        List<Intent> out = new ArrayList<>();
        Intent intent;
        // getNextStartedService removes each intent it returns, so a call lists only services
        // started since the last call, which keeps before and after apart.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            out.add(intent);
        }
        return out;
    }

    /** The client id PushManager handed to the intent service, after the service has run it. */
    private String deliverClientId(List<Intent> started) {
        for (Intent intent : started) {
            // Only the first client-id intent is run; null when none was started, which the
            // callers assert against.
            if (GTIntentService.ACTION_CLIENT_ID.equals(intent.getAction())) {
                assertEquals(GeTuiIntentService.class.getName(), intent.getComponent().getClassName());
                Robolectric.buildService(GeTuiIntentService.class, intent).create().startCommand(0, 1);
                return intent.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
            }
        }
        return null;
    }

    /** Waits for the splash to end with its GuideActivity start, so that its thread acts on no later test. */
    private static void splashEnds(WelcomeActivity welcome) throws Exception {
        Wait.until("the splash to end", welcome::isFinishing);
        // The splash must have started GuideActivity, not just finished.
        assertEquals(GuideActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    private boolean started(List<Intent> intents, Class<?> service) {
        for (Intent intent : intents) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void welcomeAsksForPermissionsThenStartsPushEitherWay() throws Exception {
        // Two rounds: every permission granted, then every permission denied; push must start in
        // both.
        int[][] answers = {{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED},
                {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}};
        // Robolectric counts the manifest's permissions as granted; on this device they are not.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .requestedPermissions = new String[]{Manifest.permission.INTERNET};
        // Each round builds a new WelcomeActivity, and startedServices has drained the last
        // round's intents.
        for (int[] answer : answers) {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            assertNotNull(shadowOf(welcome).getLastRequestedPermission());
            List<Intent> before = startedServices();
            // Before any answer the intent service is already started but the push service is not.
            assertTrue(started(before, GeTuiIntentService.class));
            assertTrue(!started(before, GeTuiPushService.class));

            // Request code 0 with one result per entry of PERMISSIONS.
            welcome.onRequestPermissionsResult(0, PERMISSIONS, answer);
            List<Intent> after = startedServices();
            assertTrue(started(after, GeTuiPushService.class));
            String clientId = deliverClientId(after);
            assertNotNull(clientId);
            boolean logged = false;
            // The client id must appear as a whole message under the GeTuiIntentService tag, not
            // just as part of one.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GeTuiIntentService")) {
                logged |= clientId.equals(item.msg);
            }
            assertTrue(logged);
            // Waits the splash out so its thread cannot start GuideActivity during the next round
            // or test.
            splashEnds(welcome);
        }
    }

    @Test
    public void withPermissionsGrantedPushStartsAtOnce() throws Exception {
        // Here the manifest's permissions stay counted as granted, so no permission is requested
        // and push starts during setup.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(null, shadowOf(welcome).getLastRequestedPermission());
        List<Intent> started = startedServices();
        assertTrue(started(started, GeTuiPushService.class));
        assertNotNull(deliverClientId(started));
        splashEnds(welcome);
    }

    @Test
    public void pushedMessageShowsAsNotification() {
        // The payload given to the message intent must become the content text of the single
        // notification shown.
        Intent push = new Intent(app, GeTuiIntentService.class)
                .setAction(GTIntentService.ACTION_MESSAGE)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, "您的订单已发货");
        Robolectric.buildService(GeTuiIntentService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("您的订单已发货", shadowOf(shown.get(0)).getContentText().toString());
    }

    @Test
    public void weChatCallbackScreenFinishes() {
        // Built and set up, the WeChat callback screen must already be finishing.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
