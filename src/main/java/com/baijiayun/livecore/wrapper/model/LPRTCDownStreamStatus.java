package com.baijiayun.livecore.wrapper.model;

public enum LPRTCDownStreamStatus {
    PUBLISHED, SUBSCRIBING, SUBSCRIBING_AUDIO, SUBSCRIBED, UNSUBSCRIBING
}
