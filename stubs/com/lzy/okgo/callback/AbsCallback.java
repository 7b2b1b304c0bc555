/*
 * Lacks OkGo 2.x's onBefore and onAfter hooks.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for OkGo 2.x's AbsCallback: converts the response, then reports one outcome on the main thread.
 */
public abstract class AbsCallback<T> implements Converter<T> {

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }
}
