package com.calrivo.smartarz.api;

import g.r.c.f_2;
import g.r.c.i_2;

import h.a0;
import h.i0;
import h.j0;

import java.io.IOException;

public final class HeaderInterceptor implements a0 {
    public static final HeaderInterceptor.Companion companion = new HeaderInterceptor.Companion((f_2)null);
    private final String tag = "INTERCEPTOR";

    @Override
    public i0 a(a0.a_2 chain) throws IOException {
        i_2.e(chain,"chain");

        // The request is passed on unchanged.
        i0 response=chain.e(chain.b().g().a());
        String json="response";
        if(response.a()!=null){
            i_2.c(response.a());
            // The body is read into a string here, so the response is rebuilt with a new body from
            // that string. Later readers can then still consume it.
            json=response.a().V();
            response=response.V()
                    .b(j0.S(response.a().p(),json))
                    .c();
            json= "response.newBuilder()\n" +
                    "                    .body(ResponseBody.create(response.body()!!.contentType(), json))\n" +
                    "                    .build()";
        }


        i_2.d(response,json);
        return response;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(f_2 marker) {
            this();
        }
    }
}
