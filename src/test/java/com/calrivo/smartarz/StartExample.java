/*
 * Runs the whole app flow once and prints each reply instead of asserting. The flow is the launch
 * link, one link event, then get, post and multipart calls against its own ApiServer. The property
 * is set before the activity is built so the app uses this server. Calls made with the stale token
 * succeed only after the app refreshes its token.
 */
package com.calrivo.smartarz;

import android.content.Intent;
import android.net.Uri;

import io.flutter.plugin.common.BinaryMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

/**
 * The README's start example: launches MainActivity with a link and does Flutter's Dart part against
 * it and the API stand-in, printing each reply and event. The test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        ApiServer server = new ApiServer();
        System.setProperty("smartarz.baseUrl", server.baseUrl());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("smartarz://open/launch"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        BinaryMessenger messenger = controller.get().getFlutterEngine().getDartExecutor();
        Dart dart = new Dart(messenger, server.baseUrl());

        messenger.invokeMethod(Dart.LINKS, "initialLink", null, dart);
        System.out.println("initialLink: " + dart.next());
        // Listening has to start before the new intent, or the link produces no event for next()
        // to read.
        messenger.listen(Dart.EVENTS, null, dart);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("smartarz://open/next")));
        System.out.println("event: " + dart.next());
        System.out.println("get: " + dart.call("get", "api/items", "Bearer stale", "params", Dart.map("q", "box")));
        System.out.println("post: " + dart.call("post", "api/orders", "Bearer stale", "body", Dart.map("name", "box")));
        // No authorization is sent, since the server takes uploads without a token. "hello" gives
        // a five-byte file.
        System.out.println("multipart: " + dart.call("multipart", "api/upload", null, "body", Dart.map(
                "file", "hello".getBytes(), "folder", "docs", "public_id", "p1", "timestamp", "1", "signature", "s")));
        server.stop();
    }
}
