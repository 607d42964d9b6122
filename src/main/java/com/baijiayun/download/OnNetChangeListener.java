/*
 * Callbacks for network changes: mobile data, a lost connection, and no usable network.
 */
package com.baijiayun.download;

public interface OnNetChangeListener {
    void onMobile();

    void onDisConnect();

    void onNoAvailable();
}
