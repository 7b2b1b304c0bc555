package com.lzy.okrx;

import com.lzy.okgo.adapter.CallAdapter;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Stand-in for okrx's RxAdapter (not served by any registry): the request runs when the Observable is subscribed.
 */
public class RxAdapter<T> implements CallAdapter<Observable<T>> {

    public static <T> RxAdapter<T> create() {
        return new RxAdapter<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Observable<T> adapt(Callable<?> call) {
        return Observable.fromCallable((Callable<T>) call);
    }
}
