package com.lzy.okgo.adapter;

import java.util.concurrent.Callable;

/**
 * Stand-in for OkGo 2.x's CallAdapter: wraps a request that has not run yet into the caller's type.
 */
public interface CallAdapter<E> {
    E adapt(Callable<?> call);
}
