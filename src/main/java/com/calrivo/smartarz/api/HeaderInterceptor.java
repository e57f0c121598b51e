/*
 * Passes each request through unchanged. When the response has a body, the interceptor reads it
 * fully into a string and returns a copy of the response carrying a new body built from that
 * string with the same content type.
 */
package com.calrivo.smartarz.api;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public final class HeaderInterceptor implements Interceptor {
    public static final HeaderInterceptor.Companion companion = new HeaderInterceptor.Companion(null);
    private final String tag = "INTERCEPTOR";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain,"chain");

        Response response=chain.proceed(chain.request().newBuilder().build());
        String json="response";
        if(response.body()!=null){
            Intrinsics.checkNotNull(response.body());
            // string() consumes the original body stream, which is why the response is rebuilt
            // around the buffered text before it is returned.
            json=response.body().string();
            response=response.newBuilder()
                    .body(ResponseBody.create(response.body().contentType(),json))
                    .build();
        }


        Intrinsics.checkNotNullExpressionValue(response,json);
        return response;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
