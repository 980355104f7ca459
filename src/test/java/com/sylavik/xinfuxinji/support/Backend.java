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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
    /** Answers by path that take the server's place while set: a JSON body, or FAILED for a request that fails. */
    protected final Map<String, String> replies = new ConcurrentHashMap<>();
    /** A reply that fails the request (HTTP 500), as a lost connection or a broken server does. */
    protected static final String FAILED = "";

    @Before
    public void startBackend() throws Exception {
        AppState.reset();
        AndroidImagePicker.getInstance().clear();
        server = new StubServer(0) {
            @Override
            public Response serve(IHTTPSession session) {
                String path = session.getUri().replaceFirst("^/+", "");
                requests.add(path);
                String reply = replies.get(path);
                if (reply == null) {
                    return super.serve(session);
                }
                Response response = reply.equals(FAILED) ? newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "")
                        : newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", reply);
                // The request's body is left unread, so the connection ends with the reply.
                response.closeConnection(true);
                return response;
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
