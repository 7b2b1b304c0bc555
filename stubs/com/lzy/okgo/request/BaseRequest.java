/*
 * One concrete class serves both GET and POST, whereas OkGo 2.x uses GetRequest and PostRequest.
 * There are no header, tag or cache settings, only params.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for OkGo 2.x's GET and POST requests: GET sends the params as a query, POST as a form.
 */
public class BaseRequest {
    private final String mUrl;
    private final boolean mPost;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public BaseRequest(String url, boolean post) {
        mUrl = url;
        mPost = post;
    }

    /** A null key or value is left out. */
    public BaseRequest params(String key, String value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    private Call newCall() {
        Request.Builder builder = new Request.Builder();
        if (mPost) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                body.add(param.getKey(), param.getValue());
            }
            builder.url(mUrl).post(body.build());
        } else {
            HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(url.build());
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    private static Response checked(Response response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        return response;
    }

    /** Runs the request in the background; the callback is called on the main thread. */
    public <T> void execute(final AbsCallback<T> callback) {
        final Call call;
        try {
            call = newCall();
        } catch (final IllegalArgumentException e) {
            deliver(callback, null, null, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, call, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    deliver(callback, call, response, callback.convertSuccess(checked(response)), null);
                } catch (Exception e) {
                    deliver(callback, call, response, null, e);
                }
            }
        });
    }

    private static <T> void deliver(final AbsCallback<T> callback, final Call call,
            final Response response, final T result, final Exception error) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(result, call, response);
                } else {
                    callback.onError(call, response, error);
                }
            }
        });
    }

    /** The adapter decides when the request runs; the body is converted on the thread that runs it. */
    public <T, E> E getCall(final Converter<T> converter, CallAdapter<E> adapter) {
        return adapter.adapt(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return converter.convertSuccess(checked(newCall().execute()));
            }
        });
    }
}
