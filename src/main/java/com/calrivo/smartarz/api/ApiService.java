/*
 * Declares the untyped HTTP calls made through Retrofit. Every method takes its target as a @Url
 * argument, so one interface serves any endpoint, and every result is a Call<Object> whose body
 * Gson fills with generic maps and lists.
 */
package com.calrivo.smartarz.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.HashMap;
import java.util.Map;

public interface ApiService {

    @POST
    Call<Object> postBody(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body HashMap<String, Object> body
    );

    @GET
    Call<Object> getWithQuery(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @QueryMap HashMap<String, Object> query
    );

    @GET
    Call<Object> getWithFields(
            @Url String url,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Sends each map entry as a named form part, followed by one file part.
     */
    @Multipart
    @POST
    Call<Object> uploadMultipart(
            @Url String url,
            @PartMap Map<String, RequestBody> parts,
            @Part MultipartBody.Part file
    );
}
