/*
 * Keys map to lazily created BusData channels, one per key, kept for the life of the process;
 * with(key) returns the same instance each time. Observers follow LiveData's own rules, so a new
 * observer receives the channel's last value.
 */
package com.nj.baijiayun.basic.utils;

import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * A LiveData bus: one MutableLiveData per key; post with postValue, listen with observe(owner, ..).
 */
public class EventBusHelper {
    private static final EventBusHelper INSTANCE = new EventBusHelper();
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static EventBusHelper get() {
        return INSTANCE;
    }

    /**
     * Synchronized because the HashMap is not thread-safe; without the lock two threads could
     * create two channels for one key.
     */
    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> data = channels.get(key);
        if (data == null) {
            data = new BusData();
            channels.put(key, data);
        }
        return data;
    }

    /**
     * Delivers every posted value on the main thread (LiveData's own postValue keeps only the last
     * of several quick posts).
     */
    static class BusData extends MutableLiveData<Object> {
        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        @Override
        public void postValue(Object value) {
            // On the main thread the value is set at once; from any other thread each value gets
            // its own posted setValue.
            if (Looper.myLooper() == Looper.getMainLooper()) setValue(value);
            else MAIN.post(() -> setValue(value));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        // Unchecked: no type check happens here, so a wrong value type fails only where an
        // observer uses it.
        return (MutableLiveData<T>) (MutableLiveData<?>) with(key);
    }
}
