/*
 * Tests HttpManager against a local MockWebServer whose address reaches the app through the
 * xinfuxinji.base_url system property, with a Robolectric-built Host activity as the screen that
 * sends each request. Each check queues a reply and calls doHttpDeal with a GetUserGetApi. It then
 * waits until the listener has filled results or errors, and takes the recorded request to read
 * its headers. setUp clears the app's static state first, including the HttpManager instance, so
 * that nothing from an earlier test is carried over.
 */
package com.sylavik.xinfuxinji.NetWork.http;

import com.sylavik.xinfuxinji.Application.MyApplication;
import com.sylavik.xinfuxinji.Entity.api.GetUserGetApi;
import com.sylavik.xinfuxinji.NetWork.exception.ApiException;
import com.sylavik.xinfuxinji.NetWork.listener.HttpOnNextListener;
import com.sylavik.xinfuxinji.Util.PreferenceUtil;
import com.sylavik.xinfuxinji.support.AppState;
import com.sylavik.xinfuxinji.support.Wait;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    /** A screen as the app's screens are: an RxAppCompatActivity that sends requests. */
    public static class Host extends RxAppCompatActivity {
    }

    private MockWebServer server;
    private RxAppCompatActivity activity;
    /**
     * Each entry is the method and the reply body joined by one space, in arrival order; request()
     * compares its size before and after a call to know a reply came.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Any error at all ends a wait in request(), so after a first error later waits return at
     * once.
     */
    private final List<ApiException> errors = new ArrayList<>();
    private final HttpOnNextListener listener = new HttpOnNextListener() {
        @Override
        public void onNext(String result, String method) {
            // The single space is the split point that refusedReplyReachesOnNextWithItsMessage
            // relies on, taking the JSON from after the first space.
            results.add(method + " " + result);
        }

        @Override
        public void onError(ApiException e) {
            errors.add(e);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts so a singleton built against the last test's server
        // address is not reused.
        AppState.reset();
        server = new MockWebServer();
        server.start();
        // Set before the activity is built and any request is sent; tearDown clears it so the
        // property never names a server that has shut down.
        System.setProperty("xinfuxinji.base_url", server.url("/").toString());
        activity = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("xinfuxinji.base_url");
        server.shutdown();
    }

    private RecordedRequest request(String reply) throws Exception {
        server.enqueue(new MockResponse().setBody(reply));
        // Read before doHttpDeal so that a reply arriving quickly still makes the size grow past
        // this mark.
        final int before = results.size();
        HttpManager.getInstance(listener, activity).doHttpDeal(new GetUserGetApi());
        Wait.until("reply", () -> results.size() > before || !errors.isEmpty());
        // Takes the oldest request not yet taken, so callers must drain every earlier request to
        // get the one just sent.
        return server.takeRequest();
    }

    @Test
    public void ticketHeaderIsSentOnlyWhenTicketIsStored() throws Exception {
        // No ticket is stored yet, so the first request must carry no ticket header; the second
        // must carry the value written in between.
        assertNull(request("{\"status\":1}").getHeader("ticket"));
        PreferenceUtil.writeStr(MyApplication.getIns(), "ticket", "t-42");
        assertEquals("t-42", request("{\"status\":1}").getHeader("ticket"));
    }

    @Test
    public void cookiesAreKeptOnlyWhileLoginFlagIsSet() throws Exception {
        // The first Set-Cookie arrives while the login flag is unset. The reply is drained by hand
        // so the next request() reads the second request's headers.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "early=1; Path=/").setBody("{}"));
        HttpManager.getInstance(listener, activity).doHttpDeal(new GetUserGetApi());
        Wait.until("first reply", () -> results.size() == 1);
        server.takeRequest();
        assertNull(request("{}").getHeader("Cookie"));

        PreferenceUtil.writeBool(MyApplication.getIns(), "login", true);
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "session=abc; Path=/").setBody("{}"));
        HttpManager.getInstance(listener, activity).doHttpDeal(new GetUserGetApi());
        // Counts by then: 1 after the first reply, 2 after the cookie-less request(), 3 after this
        // login reply.
        Wait.until("login reply", () -> results.size() == 3);
        server.takeRequest();
        // Only the cookie set while logged in is sent back; the earlier "early=1" must not appear.
        assertEquals("session=abc", request("{}").getHeader("Cookie"));
    }

    @Test
    public void refusedReplyReachesOnNextWithItsMessage() throws Exception {
        // A status of 0 is still a reply the server gave, so it must go to onNext, not onError.
        request("{\"status\":0,\"showMessage\":\"请先登录\"}");
        assertTrue(errors.isEmpty());
        String result = results.get(0);
        assertTrue(result.startsWith("app/user/getUserInfo.do "));
        JSONObject json = new JSONObject(result.substring(result.indexOf(' ') + 1));
        assertEquals(0, json.getInt("status"));
        assertEquals("请先登录", json.getString("showMessage"));
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        // Shut down before the call, so the connection fails and only onError is reached.
        server.shutdown();
        HttpManager.getInstance(listener, activity).doHttpDeal(new GetUserGetApi());
        Wait.until("error", () -> !errors.isEmpty());
        assertTrue(results.isEmpty());
    }
}
