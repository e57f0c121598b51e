package com.calrivo.smartarz.api;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Request;
import okhttp3.Authenticator;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Call;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.calrivo.smartarz.auth.AuthHost;

public final class TokenAuthenticator implements Authenticator {
    private String token;
    private final String tokenUrl;
    private final AuthHost authenticator;

    @Override
    public Request authenticate(Route route, Response response) {
        Intrinsics.checkNotNullParameter(response, "response");
        String TAG="TokenAuthenticator";
        // Concurrent auth failures refresh one at a time. Each one still fetches its own new
        // token.
        synchronized (this){
            Log.e(TAG, "Error: refresh token 401 fetching new one");
            this.token = this.fetchToken();
            this.authenticator.onTokenRefreshed(TokenAuthenticator.this.token);

        }
        Log.e(TAG, "Error: refresh token 401");

        // Retries the failed request with the authorization header replaced by "Bearer " plus the
        // new token.
        return response.request().newBuilder().header("authorization", Intrinsics.stringPlus("Bearer ", TokenAuthenticator.this.token)).build();

    }

    // Requests a new token synchronously; checked exceptions are rethrown unchanged.
    private synchronized String fetchToken() {
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("authorization", this.authenticator.basicCredentials());
            HashMap<String, Object> postParm=this.authenticator.tokenRequestBody();
            Call<Object> call = this.authenticator.apiService().postBody(tokenUrl, headers,postParm);
            Object body=call.execute().body();
            // The body is serialized back to JSON text so "result" can be read. A missing "result"
            // key throws.
            Object json=new JSONObject(new com.google.gson.Gson().toJson(body));
            return ((JSONObject) json).get("result").toString();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public TokenAuthenticator(AuthHost authenticator) {
        Intrinsics.checkNotNullParameter(authenticator,"authenticator");
        this.authenticator = authenticator;
        // For example, the base URL followed by "api/Token/GetToken".
        this.tokenUrl = Intrinsics.stringPlus(ApiClient.companion.getBaseUrl(), "api/Token/GetToken");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
