// Stand-in for Fast Android Networking's ANRequest (see AndroidNetworking): POSTs the JSON body
// with the OkHttpClient it is given, parses the reply (org.json, or Gson for objects) and calls
// the listener on the main thread. A failed call, or a reply that is not 2xx or does not parse,
// reaches onError.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final PostRequestBuilder builder;

    private ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    public static class PostRequestBuilder {
        private final String url;
        private JSONObject body = new JSONObject();
        private OkHttpClient okHttpClient;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            body = jsonObject;
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    /** Turns the reply text into the listener's type; throwing means a parse error. */
    private interface Parser<T> {
        T parse(String text) throws Exception;
    }

    private interface Delivery<T> {
        void deliver(T result);
    }

    private <T> void execute(final Parser<T> parser, final Delivery<T> onResponse, final Delivery<ANError> onError) {
        Request request = new Request.Builder().url(builder.url)
                .post(RequestBody.create(builder.body.toString(), JSON)).build();
        // A request built without setOkHttpClient throws a NullPointerException here in this stub,
        // while the library falls back to its own default client.
        builder.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body().string();
                    if (!response.isSuccessful()) {
                        // an error reply's ANError carries no message
                        fail(new ANError((String) null));
                        return;
                    }
                    final T result = parser.parse(text);
                    MAIN.post(() -> onResponse.deliver(result));
                } catch (Exception e) {
                    fail(new ANError(e));
                } finally {
                    response.close();
                }
            }

            private void fail(final ANError error) {
                MAIN.post(() -> onError.deliver(error));
            }
        });
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        execute(JSONObject::new, listener::onResponse, listener::onError);
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        execute(JSONArray::new, listener::onResponse, listener::onError);
    }

    public <T> void getAsObject(final Class<T> objectClass, final ParsedRequestListener<T> listener) {
        execute(text -> new Gson().fromJson(text, objectClass), listener::onResponse, listener::onError);
    }

    public <T> void getAsObjectList(final Class<T> objectClass, final ParsedRequestListener<List<T>> listener) {
        execute(text -> new Gson().<List<T>>fromJson(text, TypeToken.getParameterized(List.class, objectClass).getType()),
                listener::onResponse, listener::onError);
    }
}
