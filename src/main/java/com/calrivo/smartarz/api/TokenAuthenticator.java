package com.calrivo.smartarz.api;

import android.util.Log;

import g.r.c.i_2;

import h.g0;
import h.g_2;
import h.i0;
import h.k0;

import j.d_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.calrivo.smartarz.auth.AuthHost;

public final class TokenAuthenticator implements g_2 {
    private String token;
    private final String tokenUrl;
    private final AuthHost authenticator;

    @Override
    public g0 a(k0 route, i0 response) {
        i_2.e(response, "response");
        String TAG="TokenAuthenticator";
        // Concurrent auth failures refresh one at a time. Each one still fetches its own new
        // token.
        synchronized (this){
            Log.e(TAG, "Error: refresh token 401 fetching new one");
            this.token = this.fetchToken();
            this.authenticator.saveToken(TokenAuthenticator.this.token);

        }
        Log.e(TAG, "Error: refresh token 401");

        // Retries the failed request with the authorization header replaced by "Bearer " plus the
        // new token.
        return response.Y().g().b("authorization", i_2.k("Bearer ", TokenAuthenticator.this.token)).a();

    }

    // Requests a new token synchronously; checked exceptions are rethrown unchanged.
    private synchronized String fetchToken() {
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("authorization", this.authenticator.getAuthorization());
            HashMap<String, Object> postParm=this.authenticator.getTokenParams();
            d_2<Object> call = this.authenticator.getApi().postBody(tokenUrl, headers,postParm);
            Object body=call.a().a();
            // The body is serialized back to JSON text so "result" can be read. A missing "result"
            // key throws.
            Object json=new JSONObject(new d.f.c.e_2().m(body));
            return ((JSONObject) json).get("result").toString();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public TokenAuthenticator(AuthHost authenticator) {
        i_2.e(authenticator,"authenticator");
        this.authenticator = authenticator;
        // For example, the base URL followed by "api/Token/GetToken".
        this.tokenUrl = i_2.k(ApiClient.companion.getBaseUrl(), "api/Token/GetToken");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
