/*
 * Creates Retrofit service proxies for the app's REST interfaces. Each call builds a new
 * OkHttpClient and Retrofit, so a host change applies to services created afterwards, while
 * services made earlier keep their old base URL. With a token, every request of the service
 * carries a bearer Authorization header and, when the stored user has one, the session id read
 * once at creation. Replies are read as plain strings where the return type is a String or
 * primitive, and as JSON through one shared Gson otherwise.
 */
package io.cyroza;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import io.cyroza.models.User;
import io.cyroza.utils.Utils;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services against the host that Utils.getHostUrl holds at the time of the call.
 */
public class ServiceGenerator {

    /**
     * Shared by all services; Date fields are written and parsed as text in this fixed pattern,
     * with milliseconds and a literal Z.
     */
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

    public static <S> S createService(Class<S> serviceClass, Context context) {
        // Without a token no interceptor is added, so requests go out with no Authorization or
        // session header.
        return createService(serviceClass, null, context);
    }

    public static <S> S createService(Class<S> serviceClass, final String authToken, Context context) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        if (authToken != null) {
            // the same headers as the app's direct calls: the token and the session id
            User user = Utils.getUser(context);
            // Captured once here, so a session stored later is not seen by a service that was
            // already created.
            final String session = user != null && user.getSessionData() != null ? user.getSessionData().getId() : null;
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder().header("Authorization", "Bearer " + authToken);
                    if (session != null) {
                        builder.header("session", session);
                    }
                    return chain.proceed(builder.build());
                }
            });
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.getHostUrl(context) + "/")
                .client(httpClient.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(serviceClass);
    }
}
