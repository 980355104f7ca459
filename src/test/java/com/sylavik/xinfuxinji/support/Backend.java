package com.sylavik.xinfuxinji.support;

import com.google.gson.JsonObject;
import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.Util.imagepicker.AndroidImagePicker;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
    /** The paths the app asked the server for, in arrival order (e.g. "app/user/login.do"). */
    protected final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startBackend() throws Exception {
        AppState.reset();
        AndroidImagePicker.getInstance().clear();
        server = new StubServer(0) {
            @Override
            public Response serve(IHTTPSession session) {
                requests.add(session.getUri().replaceFirst("^/+", ""));
                return super.serve(session);
            }
        };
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
