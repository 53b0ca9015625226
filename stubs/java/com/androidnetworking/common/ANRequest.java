/*
 * Part of the com.androidnetworking replacement (see AndroidNetworking): one request, built with
 * the calls the app makes, sent by OkHttp; the listener runs on the main looper.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Request request;
    private final IOException buildError;

    private ANRequest(Request request, IOException buildError) {
        this.request = request;
        this.buildError = buildError;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        if (request == null) {
            deliverError(listener, new ANError(0, "connectionError", buildError));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, new ANError(0, "connectionError", e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    // The body read above is dropped here, unlike the library, whose ANError for a
                    // server error carries that body (getErrorBody).
                    deliverError(listener, new ANError(response.code(), "responseFromServerError", null));
                    return;
                }
                try {
                    final JSONObject json = new JSONObject(body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(json);
                        }
                    });
                } catch (JSONException e) {
                    deliverError(listener, new ANError(response.code(), "parseError", e));
                }
            }
        });
    }

    private static void deliverError(final JSONObjectRequestListener listener, final ANError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    public static class Builder {
        private final String method;
        private final String url;
        private final Request.Builder request = new Request.Builder();
        private final HttpUrl.Builder query;
        private final FormBody.Builder form = new FormBody.Builder();
        private MultipartBody.Builder multipart;
        private JSONObject json;
        private boolean hasForm;

        public Builder(String method, String url) {
            this.method = method;
            this.url = url;
            HttpUrl parsed = HttpUrl.parse(url);
            this.query = parsed == null ? null : parsed.newBuilder();
        }

        public Builder addHeaders(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        public Builder addQueryParameter(String name, String value) {
            if (query != null) {
                query.addQueryParameter(name, value);
            }
            return this;
        }

        public Builder addBodyParameter(String name, String value) {
            form.add(name, value);
            hasForm = true;
            return this;
        }

        public Builder addJSONObjectBody(JSONObject body) {
            json = body;
            return this;
        }

        public Builder addMultipartParameter(String name, String value) {
            multipart().addFormDataPart(name, value);
            return this;
        }

        public Builder addMultipartFile(String name, File file) {
            multipart().addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            return this;
        }

        private MultipartBody.Builder multipart() {
            if (multipart == null) {
                multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            }
            return multipart;
        }

        public Builder setTag(Object tag) {
            request.tag(tag);
            return this;
        }

        /**
         * The priority is ignored, and OkHttp runs requests in the order they are enqueued, while
         * the library lets higher-priority requests run first.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            if (query == null) {
                return new ANRequest(null, new IOException("bad url: " + url));
            }
            RequestBody body = null;
            if (multipart != null) {
                body = multipart.build();
            } else if (json != null) {
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            } else if (hasForm || method.equals("POST")) {
                body = form.build();
            }
            return new ANRequest(request.url(query.build()).method(method, body).build(), null);
        }
    }
}
