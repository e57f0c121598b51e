package com.calrivo.smartarz.api;

import h.c0;
import h.h0;

import j.d_2;
import j.a0.f_2;
import j.a0.j_2;
import j.a0.l_2;
import j.a0.o;
import j.a0.q;
import j.a0.r;
import j.a0.u;
import j.a0.y;

import java.util.HashMap;
import java.util.Map;

/**
 * Every method takes its URL, and most take headers, per call, so one interface serves all
 * endpoints. Results are untyped.
 */
public interface ApiService {

    @o
    d_2<Object> postBody(
            @y() String url,
            @j_2 Map<String, String> header,
            @j.a0.a_2 HashMap<String, Object> params
    );

    @f_2
    d_2<Object> getWithQuery(
            @y String url,
            @j_2 Map<String, String> headers,
            @u HashMap<String, Object> query
    );

    @f_2
    d_2<Object> getWithFields(
            @y String url,
            @j_2 Map<String, String> headers
    );

    @l_2
    @o
    d_2<Object> uploadMultipart(
            @y String url,
            @r Map<String, ? extends h0> parts,
            @q c0.b_2 file
    );
}
