/*
 * Reads the type argument from the caller's own class to turn a response into a typed object. This
 * converter and JsonCallback both go through parse, each passing its runtime class.
 */
package com.telnevan.gaojijiao.okhttp;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Parses the body with fastjson into the type argument of the anonymous subclass, for example
 * {@code new JsonConvert<LoginInfo>() {}}.
 */
public class JsonConvert<T> implements Converter<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {
        return parse(response, getClass());
    }

    static <T> T parse(Response response, Class<?> subclass) throws Exception {
        // For new JsonCallback<LoginInfo>() {}, the superclass is JsonCallback<LoginInfo>, so
        // index 0 gives LoginInfo. A class with no concrete type argument fails this cast.
        Type type = ((ParameterizedType) subclass.getGenericSuperclass()).getActualTypeArguments()[0];
        // string() reads the whole body, which can be read only once.
        return JSON.parseObject(response.body().string(), type);
    }
}
