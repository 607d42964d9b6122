package com.baijiayun.livecore.ppt.listener;

public interface OnPPTStateListener {
}
