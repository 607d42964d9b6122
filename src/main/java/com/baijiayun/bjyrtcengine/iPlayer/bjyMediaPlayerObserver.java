/*
 * Callbacks a stream player sends to its owner about errors and readiness.
 */
package com.baijiayun.bjyrtcengine.iPlayer;

public interface bjyMediaPlayerObserver {
    void onError(int what, int extra);

    void onPrepared();
}
