/*
 * Single callback for a remote stream that has audio or video and can be used.
 */
package com.baijiayun.bjyrtcsdk.Stream;

public interface RemoteStreamObserver {
    void streamReady(RemoteStream stream);
}
