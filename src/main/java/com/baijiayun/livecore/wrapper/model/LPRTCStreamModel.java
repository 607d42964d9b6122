/*
 * Per-stream state for RTC down streams: status starts at WAITING_PUBLISH with an empty FIFO
 * actionQueue. The flags keep what this side plays apart from what the publisher offers.
 */
package com.baijiayun.livecore.wrapper.model;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class LPRTCStreamModel {
    public LPRTCDownStreamStatus status = LPRTCDownStreamStatus.WAITING_PUBLISH;
    public Queue<LPRTCUserAction> actionQueue = new LinkedList<>();
    public boolean isVideoPlaying;
    public boolean isAudioPlaying;
    public boolean publisherVideoAvailable;
    public boolean publisherAudioAvailable;
}
