package com.baijiayun.livecore.ppt.whiteboard.animppt;

public interface LPAnimPPTRouterListener {
}
