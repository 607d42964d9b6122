/*
 * A vector of capture formats that also keeps a reference to the LocalStream that owns and fills
 * it.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.bjyrtcsdk.LivePlayer;

import java.util.Vector;

class FormatList extends Vector<LivePlayer.RTCCaptureFormat> {
    final LocalStream localStream;

    FormatList(LocalStream s){
        localStream = s;
    }
}
