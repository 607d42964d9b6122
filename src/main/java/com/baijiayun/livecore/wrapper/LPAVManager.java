/*
 * Declares the audio/video manager. It is set up with an index and server info, hands out one
 * player for pulling streams and one recorder for publishing, and routes media events to a
 * listener.
 */
package com.baijiayun.livecore.wrapper;

import com.ixtavan.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

/**
 * 音视频管理器，推流/播放
 */
public interface LPAVManager {

    void init(int index, LPMediaServerInfoModel liveId);

    void setLPPlayerListener(LPAVListener listener);

    LPPlayer getPlayer();

    LPRecorder getRecorder();

    LivePlayer getLivePlayer();

    boolean isUseWebRTC();

    void destroy();

    void setOnWebrtcStreamStats(int streamId, OnWebrtcStreamStatsListener listener);
}
