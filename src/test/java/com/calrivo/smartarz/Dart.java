package com.calrivo.smartarz;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Dart's side of the channels: each reply or event lands in a queue, an error as [code, message, details]. */
final class Dart implements MethodChannel.Result, EventChannel.EventSink {
    static final String CLIENT = "flutter.native/client";
    static final String LINKS = "smartarz.deeplink.flutter.dev/channel";
    static final String EVENTS = "smartarz.deeplink.flutter.dev/events";
    /** Stands in the queue for a null reply, which the queue can't hold. */
    static final Object NULL = new Object();
    final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
    private final BinaryMessenger messenger;
    private final String baseUrl;

    Dart(BinaryMessenger messenger, String baseUrl) {
        this.messenger = messenger;
        this.baseUrl = baseUrl;
    }

    /** Calls the client channel as the app's Dart code does; a url without a scheme is under the base URL. */
    Object call(String method, String url, String authorization, String key, Object value) throws InterruptedException {
        HashMap<String, String> headers = new HashMap<>();
        if (authorization != null) {
            headers.put("authorization", authorization);
        }
        HashMap<String, Object> arguments = map("headers", headers, "tokenBody", map("grant_type", "client"),
                "url", url.startsWith("http") ? url : baseUrl + url, "basicAuth", "Basic dXNlcjpwYXNz", key, value);
        messenger.invokeMethod(CLIENT, method, arguments, this);
        return next();
    }

    static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Override
    public void success(Object result) {
        replies.add(result == null ? NULL : result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        replies.add(Arrays.asList(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void notImplemented() {
        replies.add("notImplemented");
    }

    Object next() throws InterruptedException {
        return replies.poll(30, TimeUnit.SECONDS);
    }
}
