package com.baijiayun.livecore.utils;

public class WebrtcDebugLog {
}
