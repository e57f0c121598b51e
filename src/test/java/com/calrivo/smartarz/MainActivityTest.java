/*
 * Runs MainActivity under Robolectric with a launch link and drives its Flutter channels through
 * Dart, against a local ApiServer whose URL reaches the app through the smartarz.baseUrl system
 * property. The server is started once for the class, before any activity is built, so the
 * property is set in time. Each test gets a fresh activity, messenger and Dart. Every reply lands
 * in the one Dart queue in arrival order, so each test reads a reply before making its next call.
 * The server echoes API requests as JSON, so the tests check what the app actually sent.
 */
package com.calrivo.smartarz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.net.Uri;

import io.flutter.plugin.common.BinaryMessenger;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static ApiServer server;
    private ActivityController<MainActivity> controller;
    private BinaryMessenger messenger;
    private Dart dart;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        System.setProperty("smartarz.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launch() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smartarz://open/1"));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        messenger = controller.get().getFlutterEngine().getDartExecutor();
        dart = new Dart(messenger, server.baseUrl());
    }

    /**
     * The app's reply is a JSON string whose "response" field holds the server's body as text, so
     * it is parsed twice, e.g. {"response":"{\"method\":\"GET\"}"} yields {"method":"GET"}.
     */
    private static JSONObject response(Object reply) throws Exception {
        return new JSONObject(new JSONObject((String) reply).getString("response"));
    }

    @Test
    public void initialLinkAnswersTheLaunchLinkOrNull() throws Exception {
        messenger.invokeMethod(Dart.LINKS, "initialLink", null, dart);
        assertEquals("smartarz://open/1", dart.next());
        // A second activity built without an intent answers null, which Dart queues as Dart.NULL.
        // The reply goes to the same Dart queue as the first one.
        Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor()
                .invokeMethod(Dart.LINKS, "initialLink", null, dart);
        assertEquals(Dart.NULL, dart.next());
    }

    @Test
    public void viewIntentsReachDartOnlyWhileItListens() {
        messenger.listen(Dart.EVENTS, null, dart);
        // Of the three intents sent while listening, only the VIEW with data becomes an event. The
        // VIEW without data becomes an UNAVAILABLE error, and the SEND adds nothing. After the
        // cancel, link 4 adds nothing either, so the queue holds exactly two entries.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("smartarz://open/2")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        controller.newIntent(new Intent(Intent.ACTION_SEND, Uri.parse("smartarz://open/3")));
        messenger.cancel(Dart.EVENTS, null);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("smartarz://open/4")));
        assertEquals(Arrays.asList("smartarz://open/2", Arrays.asList("UNAVAILABLE", "Link unavailable", null)),
                Arrays.asList(dart.replies.toArray()));
    }

    @Test
    public void getSendsParamsAsTheQueryOrNone() throws Exception {
        // "Bearer stale" was never issued by the server, so each call here passes only after the
        // app refreshes its token and retries.
        JSONObject withParams = response(dart.call("get", "api/items", "Bearer stale", "params", Dart.map("q", "box")));
        assertEquals("GET /api/items q=box", withParams.getString("method") + " " + withParams.getString("path")
                + " " + withParams.getString("query"));
        // With null params the server's query is null, and Gson leaves null fields out of its
        // JSON, so the key is absent.
        assertFalse(response(dart.call("get", "api/items", "Bearer stale", "params", null)).has("query"));
    }

    @Test
    public void postSendsItsBodyAsJson() throws Exception {
        Object reply = dart.call("post", "api/orders", "Bearer stale", "body", Dart.map("name", "box", "count", 2));
        JSONObject sent = response(reply);
        assertEquals("POST", sent.getString("method"));
        assertEquals("box", sent.getJSONObject("body").getString("name"));
        // The server's Gson round trip turns 2 into 2.0, and getInt still reads it as 2.
        assertEquals(2, sent.getJSONObject("body").getInt("count"));
    }

    @Test
    public void multipartUploadsTheFileWithItsFields() throws Exception {
        HashMap<String, Object> body = Dart.map("file", new byte[] {1, 2, 3, 4, 5},
                "folder", "docs", "public_id", "p1", "timestamp", "1700000000", "signature", "abc");
        // No authorization is passed because the server accepts multipart uploads without a Bearer
        // token. The file size is the five bytes sent.
        JSONObject sent = response(dart.call("multipart", "api/upload", null, "body", body));
        JSONObject fields = sent.getJSONObject("fields");
        assertEquals("docs p1 1700000000 abc", fields.getString("folder") + " " + fields.getString("public_id") + " "
                + fields.getString("timestamp") + " " + fields.getString("signature"));
        assertEquals("{\"part\":\"file\",\"name\":\"fileName\",\"size\":5}", sent.getJSONObject("file").toString());
    }

    @Test
    public void bearerIsKeptUntilTheCallerSwitchesToBasic() throws Exception {
        // Each row pairs the header sent with the bearer the app reports keeping. The first Bearer
        // is kept and "Bearer b" is ignored. "Basic c" clears the bearer, and then "Bearer d" is
        // kept over "Bearer e".
        String[] sent = {null, "Bearer a", "Bearer b", "Basic c", "Bearer d", "Bearer e"};
        String[] kept = {null, "Bearer a", "Bearer a", null, "Bearer d", "Bearer d"};
        for (int i = 0; i < sent.length; i++) {
            // Multipart is used because the server needs no token for it, so no refresh can change
            // the kept bearer.
            Object reply = dart.call("multipart", "api/upload", sent[i], "body", Dart.map("file", new byte[0]));
            assertEquals(kept[i], new JSONObject((String) reply).optString("bearer", null));
        }
    }

    @Test
    public void otherMethodsAreNotImplemented() throws Exception {
        assertEquals("notImplemented", dart.call("delete", "api/items", "Bearer stale", "params", null));
    }

    @Test
    public void failedCallsAnswerErrors() throws Exception {
        // A path outside /api/ makes the server answer 404, which the app reports as code "404"
        // with the URL as details.
        String missing = server.baseUrl() + "missing";
        assertEquals(Arrays.asList("404", "Something went wrong", missing),
                dart.call("get", missing, "Bearer stale", "params", null));
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the request fails to connect and reports "onFailure".
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + closed + "/api/items";
        assertEquals("onFailure", ((List<?>) dart.call("get", url, "Bearer stale", "params", null)).get(0));
    }

    @Test
    public void unauthorizedCallRefreshesTheTokenAndRetries() throws Exception {
        // The stale token draws a 401. The app then gets a token from api/Token/GetToken and
        // retries, and the reply's "bearer" holds the new token without its "Bearer " prefix.
        Object reply = dart.call("get", "api/items", "Bearer stale", "params", null);
        String token = new JSONObject((String) reply).getString("bearer");
        assertNotEquals("Bearer stale", token);
        assertEquals("/api/items", response(reply).getString("path"));
        // The retried call carried the new token, so a later call can use it too.
        JSONObject again = response(dart.call("get", "api/items", "Bearer " + token, "params", null));
        assertEquals("GET", again.getString("method"));
    }
}
