/*
 * Callback that receives signalling as a raw string for debugging.
 */
package com.baijiayun.livecore.listener;

public interface IDebugSignallingListener {
    void onDebugSignalling(String signalling);
}
