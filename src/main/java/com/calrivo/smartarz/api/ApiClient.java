package com.calrivo.smartarz.api;

import g.r.c.f_2;
import g.r.c.i_2;

import h.d0;

import j.u;

import com.calrivo.smartarz.auth.AuthHost;

import java.util.concurrent.TimeUnit;

public final class ApiClient {
    private static final boolean qaMode = false;
    public static final Companion companion = new Companion((f_2)null);
    /**
     * With qaMode on, the host gains a "qa-" prefix.
     */
    private static final String baseUrl = "https://" + (qaMode ? "qa-" : "") + "api.service.example/";
    private u retrofit;

    /**
     * Each call builds a new client, stores it in retrofit, and gives it its own
     * TokenAuthenticator.
     */
    private u buildRetrofit(AuthHost authenticator) {
        this.retrofit=new u.b_2()
        .b(baseUrl)
        .a(j.z.a.a_2.f())
        .f(new d0.b_2()
                .b(new TokenAuthenticator(authenticator))
                .a(new HeaderInterceptor())
                .d(2, TimeUnit.MINUTES)
                .e(2, TimeUnit.MINUTES)
                .c())
        .d();
        return this.retrofit;
    }

    public final <T> T createService(Class<T> serviceClass, AuthHost authenticator) {
        i_2.e(authenticator,"authenticator");
        return this.buildRetrofit(authenticator).b(serviceClass);
    }

    public static final class Companion {
        public final String getBaseUrl() {
            return ApiClient.getBaseUrl();
        }
        private Companion() {
        }

        public Companion(f_2 marker) {
            this();
        }
    }

    public static final String getBaseUrl() {
        return baseUrl;
    }
}
