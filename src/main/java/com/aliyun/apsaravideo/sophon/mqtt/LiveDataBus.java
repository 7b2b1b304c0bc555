/*
 * Process-wide registry of LiveData keyed by string. The first with() call for a key creates its
 * LiveData, and later calls from any thread get that same instance.
 */
package com.aliyun.apsaravideo.sophon.mqtt;

import android.arch.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * One MutableLiveData for each key, shared by whoever posts or observes that key.
 */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, MutableLiveData<Object>> mBus = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> liveData = mBus.get(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            mBus.put(key, liveData);
        }
        // The type argument is never checked, so the same object is returned for every type.
        return (MutableLiveData<T>) (MutableLiveData<?>) liveData;
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }
}
