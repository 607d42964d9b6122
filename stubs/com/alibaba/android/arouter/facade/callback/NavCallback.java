/*
 * Stand-in for the routing library's NavCallback (see ARouter in stubs/): told whether a route was
 * found and when its screen was started.
 */
package com.alibaba.android.arouter.facade.callback;

import com.alibaba.android.arouter.facade.Postcard;

public abstract class NavCallback {
    public void onFound(Postcard postcard) {
    }

    public void onLost(Postcard postcard) {
    }

    public abstract void onArrival(Postcard postcard);

    public void onInterrupt(Postcard postcard) {
    }
}
