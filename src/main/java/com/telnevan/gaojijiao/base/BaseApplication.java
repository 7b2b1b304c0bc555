/*
 * Sets up the application singleton and the OkGo client at start. Preferences, toasts and network
 * checks all reach the app through getInstance, which returns null until onCreate has run. When
 * the property is set, the OkGo client is replaced by one whose interceptor rewrites matching
 * requests.
 */
package com.telnevan.gaojijiao.base;

import android.app.Application;

import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, before any later step of start-up can need it.
        instance = this;
        OkGo.init(this);
        // The system property exam.server (for example http://127.0.0.1:8800) sends the requests for
        // app.example to that server instead.
        String server = System.getProperty("exam.server");
        if (server != null) {
            // Throws IllegalArgumentException if the property is not a valid http or https URL.
            final HttpUrl target = HttpUrl.get(server);
            OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    if ("app.example".equals(request.url().host())) {
                        request = request.newBuilder().url(request.url().newBuilder().scheme(target.scheme())
                                .host(target.host()).port(target.port()).build()).build();
                    }
                    return chain.proceed(request);
                }
            }).build());
        }
    }
}
