/*
 * Disposes an RxJava Disposable only when it is non-null and not yet disposed, so callers may pass
 * a field that is already cleared.
 */
package com.baijiayun.livecore.utils;

import io.reactivex.disposables.Disposable;

public class LPRxUtils {
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
