package com.baijiayun.livecore.wrapper.model;

public enum LPRTCDownStreamStatus {
}
