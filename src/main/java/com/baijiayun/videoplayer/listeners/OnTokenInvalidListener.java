/*
 * The listener receives the video id and answers later through TokenCallback, not through a return
 * value.
 */
package com.baijiayun.videoplayer.listeners;

/**
 * Told when the video token is refused (codes 5101-5103); the listener hands a new token to the
 * callback, which loads the video again with it.
 */
public interface OnTokenInvalidListener {
    void onTokenInvalid(long videoId, TokenCallback callback);

    interface TokenCallback {
        void onNewToken(String token);
    }
}
