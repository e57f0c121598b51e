/*
 * Connects a Flutter UI to native HTTP calls and deep links. onCreate builds the service with an
 * AuthHost whose callbacks read tokenBody and apiHandler only when invoked, so both must be set by
 * then. tokenBody is set only by the client channel, and reading a lateinit field earlier throws.
 * configureFlutterEngine registers three channels: one returns the launch link, an event stream
 * gets later links from onNewIntent through linkReceiver, and the client channel copies headers
 * and auth into ApiHandler and sends get, post or multipart requests.
 */
package com.calrivo.smartarz

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calrivo.smartarz.api.ApiClient
import com.calrivo.smartarz.api.ApiHandler
import com.calrivo.smartarz.api.ApiService
import com.calrivo.smartarz.auth.AuthHost
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    private lateinit var appService: ApiService
    private lateinit var apiHandler: ApiHandler

    private val clientChannel = "flutter.native/client";
    private var tokenSaved = false
    private lateinit var tokenBody: HashMap<String, Any>
    private var initialLink: String? = null
    private var linkReceiver: BroadcastReceiver? = null
    private val channelName = "smartarz.deeplink.flutter.dev/channel";
    private val eventsName = "smartarz.deeplink.flutter.dev/events";
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept so Dart can ask for the launch link through "initialLink" once the engine is
        // running.
        initialLink = intent.data?.toString()
        // apiHandler is assigned after this object is built, which works only because these
        // callbacks read it when called and not at construction.
        appService = ApiClient().createService(ApiService::class.java, object : AuthHost {
            override fun tokenRequestBody(): HashMap<String, Any> = tokenBody

            override fun basicCredentials(): String = apiHandler.basicAuth

            override fun onTokenRefreshed(token: String) {
                apiHandler.bearerToken = token
                tokenSaved = true
            }

            override fun apiService(): ApiService = appService
        })
        apiHandler = ApiHandler(appService)

    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        MethodChannel(
            flutterEngine.dartExecutor,
            channelName
        ).setMethodCallHandler { call, result ->
            if (call.method == "initialLink") {
                // This channel sends no reply for any other method name.
                result.success(initialLink)
            }
        }

        EventChannel(flutterEngine.dartExecutor, eventsName).setStreamHandler(
            object : EventChannel.StreamHandler {
                override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                    // A receiver exists only while Dart listens; onCancel clears it, and then
                    // onNewIntent stops forwarding links.
                    linkReceiver = createLinkReceiver(events)
                }

                override fun onCancel(arguments: Any?) {
                    linkReceiver = null
                }
            }
        )

        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            clientChannel
        ).setMethodCallHandler { call, result: MethodChannel.Result ->
            val arguments = call.arguments as HashMap<String, Any>
            // Each call must pass headers, url, tokenBody and basicAuth; a missing or wrongly
            // typed key throws a cast exception here.
            var headers = arguments["headers"] as HashMap<String, String>
            val url = arguments["url"] as String
            // Replaced on every call, so a token refresh uses the body from the latest request.
            tokenBody = arguments["tokenBody"] as HashMap<String, Any>
            // Keep a bearer token unless the caller switches to basic authorization
            if (apiHandler.bearerToken == null || apiHandler.bearerToken!!.startsWith("Basic")) {
                apiHandler.bearerToken = headers["authorization"]
            } else if (headers["authorization"].toString()
                    .startsWith("Basic")
            ) {
                // Worked cases: stored null with header "Bearer a" stores "Bearer a"; stored
                // "Bearer a" with header "Bearer b" keeps "Bearer a"; stored "Bearer a" with
                // header "Basic c" clears it to null, and the next call then stores its own
                // header.
                apiHandler.bearerToken = null
            }
            apiHandler.basicAuth = arguments["basicAuth"] as String
            // A missing key and an explicit null both give null; for get, that chooses between
            // getWithFields and getWithQuery.
            var query: HashMap<String, Any>? =
                if (arguments.containsKey("params") && (arguments["params"] != null)) {
                    arguments["params"] as HashMap<String, Any>
                } else {
                    null
                }
            var body: HashMap<String, Any>? =
                if (arguments.containsKey("body") && (arguments["body"] != null)) {
                    arguments["body"] as HashMap<String, Any>
                } else {
                    null
                }

            when (call.method) {
                "get" -> {
                    apiHandler.sendRequest(result, url, headers, query)

                }
                "post" -> {

                    apiHandler.sendPost(result, url, headers, body)
                }
                "multipart" -> {

                    apiHandler.sendMultipart(result, url, headers, body)
                }
                else -> {
                    result.notImplemented();
                }
            }
        }
        super.configureFlutterEngine(flutterEngine)

    }

    /**
     * Forwards each link as a stream event; an intent with no data becomes an UNAVAILABLE error
     * event.
     */
    fun createLinkReceiver(events: EventChannel.EventSink): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val dataString = intent.dataString
                if (dataString == null) {
                    events.error("UNAVAILABLE", "Link unavailable", null)
                    return
                }
                events.success(dataString)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Links that arrive while Dart is not listening are dropped; only the launch link saved in
        // onCreate is still available.
        if (intent.action == Intent.ACTION_VIEW && linkReceiver != null) {
            linkReceiver!!.onReceive(this.applicationContext, intent)
        }
    }

}
