package com.sylavik.xinfuxinji.support;

import com.google.gson.JsonObject;
import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.imagepicker.AndroidImagePicker;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/**
 * Base of the job tests: a fresh stand-in server on a free loopback port, and the app's base-URL
 * setting pointed at it, as the start command does.
 */
public abstract class Backend {
    /** The seeded user. */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startBackend() throws Exception {
        AppState.reset();
        AndroidImagePicker.getInstance().clear();
        server = new StubServer(0);
        server.start();
        System.setProperty("xinfuxinji.base_url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopBackend() {
        System.clearProperty("xinfuxinji.base_url");
        server.stop();
    }

    /** The state a finished login leaves: the server's ticket for the user, kept by the app. */
    protected void signIn(String phone) {
        JsonObject user = null;
        for (JsonObject u : server.users) {
            if (phone.equals(u.get("username").getAsString())) {
                user = u;
            }
        }
        user.addProperty("ticket", "ticket-" + phone);
        PreferenceUtil.writeStr(MyApplication.getIns(), "ticket", "ticket-" + phone);
        PreferenceUtil.writeStr(MyApplication.getIns(), "userId", user.get("id").getAsString());
    }
}
