/*
 * Sends HTTP requests that Flutter asks for through ApiService and answers each
 * MethodChannel.Result from asynchronous Retrofit callbacks. Each sender builds a call and
 * enqueues it. A response with a body is wrapped, together with the current bearerToken, into a
 * JSON string; a response without one becomes an error carrying its status code. Transport
 * failures from get and post go through handleFailure, while multipart reports them directly.
 */
package com.calrivo.smartarz.api

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodChannel
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiHandler(private val appService: ApiService) {
    /**
     * Read by the AuthHost credentials callback; it is lateinit, so any read before the client
     * channel assigns it throws.
     */
    lateinit var basicAuth: String
    /**
     * Changed by token refresh and by the client channel; every success reply includes it so Dart
     * can pick up a refreshed token.
     */
    var bearerToken: String? = null
    private val logTag = "ApiHandler"
    /**
     * Starts false and is not changed in this class, so the Log calls are skipped.
     */
    private var loggingEnabled = false

    private fun createTextPart(text: String): RequestBody =
        RequestBody.create(MediaType.parse("multipart/form-data"), text)

    private fun handleResponse(response: Response<Any>, result: MethodChannel.Result) {
        // Retrofit leaves body() null for non-2xx responses. A 404, for example, reaches the error
        // branch with code "404" and the request URL as details.
        if (response.body() != null) {
            val map = JsonObject()
            if (loggingEnabled) {
                Log.e(logTag, Gson().toJson(response.body()) + " ")
            }
            // Reply shape: {"bearer":"Bearer a","response":"{...}"}. The response is a JSON string
            // nested inside JSON, so Dart must decode it twice.
            map.addProperty("bearer", bearerToken)
            map.addProperty("response", Gson().toJson(response.body()))
            result.success(Gson().toJson(map))
        } else {
            result.error(response.code().toString(), "Something went wrong", response.raw().request().url().toString())
        }
    }

    private fun handleFailure(result: MethodChannel.Result, throwable: Throwable) {
        val message = throwable.message
        // Only this exact unresolved-host text maps to code "1011". Any other failure, including
        // other hosts, is reported with code "onFailure".
        if (message != null && message.contains("Unable to resolve host \"api.app.example\": No address associated with hostname")) {
            result.error("1011", "No internet connectivity", throwable.toString())
        } else {
            if (loggingEnabled) {
                Log.e(logTag, "Error: ${throwable.message} - $throwable")
            }
            result.error("onFailure", message, throwable.toString())
        }
    }

    fun sendRequest(result: MethodChannel.Result, url: String, headers: HashMap<String, String>, params: HashMap<String, Any>?) {
        // Null params send the headers without a query; otherwise params become query values.
        val getRequest = if (params == null) {
            appService.getWithFields(url, headers)
        } else {
            appService.getWithQuery(url, headers, params)
        }

        getRequest.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) = handleResponse(response, result)

            override fun onFailure(call: Call<Any>, t: Throwable) = handleFailure(result, t)
        })
    }

    fun sendPost(result: MethodChannel.Result, url: String, headers: HashMap<String, String>, body: HashMap<String, Any>?) {
        appService.postBody(url, headers, body).enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) = handleResponse(response, result)

            override fun onFailure(call: Call<Any>, t: Throwable) = handleFailure(result, t)
        })
    }

    fun sendMultipart(result: MethodChannel.Result, url: String, headers: HashMap<String, String>, body: HashMap<String, Any>?) {
        val textParts = HashMap<String, RequestBody>()
        // body must be non-null and hold a ByteArray under "file"; otherwise this throws before
        // any request is enqueued.
        val requestFile = RequestBody.create(MediaType.parse("image/*"), body!!["file"] as ByteArray)

        // A missing key is sent as the text "null", because toString on a null value returns that
        // string.
        textParts["folder"] = createTextPart(body["folder"].toString())
        textParts["public_id"] = createTextPart(body["public_id"].toString())
        textParts["timestamp"] = createTextPart(body["timestamp"].toString())
        textParts["signature"] = createTextPart(body["signature"].toString())

        // The image is sent in form field "file" with the fixed filename "fileName".
        val bodyFile = MultipartBody.Part.createFormData("file", "fileName", requestFile)

        appService.uploadMultipart(url, textParts, bodyFile).enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) = handleResponse(response, result)

            // Failures here skip the connectivity mapping in handleFailure and always use code
            // "onFailure".
            override fun onFailure(call: Call<Any>, t: Throwable) {
                result.error("onFailure", t.message, t.toString())
            }
        })
    }
}
