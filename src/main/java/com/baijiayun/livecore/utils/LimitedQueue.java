package com.baijiayun.livecore.utils;

public class LimitedQueue {
}
