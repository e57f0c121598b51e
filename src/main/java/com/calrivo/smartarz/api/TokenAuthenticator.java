/*
 * Answers OkHttp authentication challenges by fetching a new token and retrying the failed request
 * with it. authenticate runs refreshes one at a time on the instance lock, stores the token,
 * passes it to AuthHost.onTokenRefreshed, then copies the failed request with a Bearer
 * authorization header. fetchToken posts the host's basic credentials and request body to the
 * token endpoint through the host's ApiService.
 */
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

import com.google.gson.Gson;

import com.calrivo.smartarz.auth.AuthHost;

public final class TokenAuthenticator implements Authenticator {
    private String token;
    private final String tokenUrl;
    private final AuthHost authHost;

    @Override
    public Request authenticate(Route route, Response response) {
        Intrinsics.checkNotNullParameter(response, "response");
        String TAG="TokenAuthenticator";
        synchronized (this){
            Log.e(TAG, "Error: refresh token 401 fetching new one");
            this.token = this.fetchToken();
            this.authHost.onTokenRefreshed(this.token);

        }
        Log.e(TAG, "Error: refresh token 401");

        return response.request().newBuilder().header("authorization", Intrinsics.stringPlus("Bearer ", this.token)).build();

    }

    // Requests a new token synchronously; checked exceptions are rethrown unchanged.
    private synchronized String fetchToken() {
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("authorization", this.authHost.basicCredentials());
            HashMap<String, Object> tokenBody=this.authHost.tokenRequestBody();
            Call<Object> call = this.authHost.apiService().postBody(tokenUrl, headers,tokenBody);
            Object body=call.execute().body();
            // The Gson-deserialized body is generic, so it is serialized back to JSON text to read
            // the result field; if that field is missing, JSONObject.get throws and the exception
            // propagates.
            JSONObject json=new JSONObject(new Gson().toJson(body));
            return json.get("result").toString();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public TokenAuthenticator(AuthHost authHost) {
        Intrinsics.checkNotNullParameter(authHost,"authHost");
        this.authHost = authHost;
        // The token endpoint is the shared base URL plus a fixed path.
        this.tokenUrl = Intrinsics.stringPlus(ApiClient.companion.getBaseUrl(), "api/Token/GetToken");
    }

    /**
     * Casting to the erased type variable lets a checked exception escape without being declared
     * or wrapped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
