/*
 * Names each new thread AsyncTask #1, #2 and so on.
 */
package com.baijiayun.videoplayer.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class AsyncTaskThreadFactory implements ThreadFactory {
    /**
     * Starts at 1, and getAndIncrement keeps names distinct when threads are created concurrently.
     */
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "AsyncTask #" + threadCounter.getAndIncrement());
    }
}
