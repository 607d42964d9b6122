package com.baijiayun.livecore.wrapper.listener;

public interface LPPlayerListener {
}
