package com.baijiayun.livecore.ppt.whiteboard.animppt;

public interface LPAnimPPTRouterCallbackListener {
}
