/*
 * OkGo callback that hands body parsing to JsonConvert.parse. It must therefore be subclassed
 * anonymously with a concrete type, as WebLogUtils does with JsonCallback<BaseBean>.
 */
package com.telnevan.gaojijiao.okhttp;

import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;

/**
 * Callback whose result is the body parsed as the type argument of the anonymous subclass.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {
        return JsonConvert.parse(response, getClass());
    }
}
