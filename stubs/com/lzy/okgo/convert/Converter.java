package com.lzy.okgo.convert;

import okhttp3.Response;

/**
 * Stand-in for OkGo 2.x's Converter: turns a successful response into the result.
 */
public interface Converter<T> {
    T convertSuccess(Response response) throws Exception;
}
