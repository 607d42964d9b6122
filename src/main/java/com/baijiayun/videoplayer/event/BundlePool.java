/*
 * obtain always builds a new Bundle, so no two events share one.
 */
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

/** Hands out event bundles; a bundle is cleared by the listener that consumes it. */
public class BundlePool {
    public static Bundle obtain() {
        return new Bundle();
    }
}
