package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the OkGo 2.x HTTP library (not served by any registry): the calls the app makes, over OkHttp.
 */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * Does nothing in this stub, whereas OkGo 2.x keeps the application as its context.
     */
    public static void init(Application app) {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public static BaseRequest get(String url) {
        return new BaseRequest(url, false);
    }

    public static BaseRequest post(String url) {
        return new BaseRequest(url, true);
    }
}
