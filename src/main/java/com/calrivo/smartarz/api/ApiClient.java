/*
 * Builds Retrofit service proxies against one base URL, taken from the smartarz.baseUrl system
 * property or else composed with a host prefix chosen by qaMode. Each createService call builds a
 * new Retrofit and OkHttp client. That client's authenticator refreshes tokens through the given
 * AuthHost, and its interceptor rewraps response bodies. The static getBaseUrl, also reached
 * through the companion, lets TokenAuthenticator derive its token endpoint from the same URL.
 */
package com.calrivo.smartarz.api;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.calrivo.smartarz.auth.AuthHost;

import java.util.concurrent.TimeUnit;

public final class ApiClient {
    private static final boolean qaMode = false;
    public static final Companion companion = new Companion(null);
    private static final String baseUrl = System.getProperty("smartarz.baseUrl", "https://" + (qaMode ? "qa-" : "") + "api.service.example/");
    private Retrofit retrofit;

    /**
     * Overwrites the retrofit field on every call, so the field holds only the most recently built
     * instance; connect and read timeouts are both two minutes.
     */
    private Retrofit buildRetrofit(AuthHost authHost) {
        this.retrofit=new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .client(new OkHttpClient.Builder()
                .authenticator(new TokenAuthenticator(authHost))
                .addInterceptor(new HeaderInterceptor())
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .build())
        .build();
        return this.retrofit;
    }

    public final <T> T createService(Class<T> serviceClass, AuthHost authHost) {
        Intrinsics.checkNotNullParameter(authHost,"authHost");
        return this.buildRetrofit(authHost).create(serviceClass);
    }

    public static final class Companion {
        public final String getBaseUrl() {
            return ApiClient.getBaseUrl();
        }
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final String getBaseUrl() {
        return baseUrl;
    }
}
