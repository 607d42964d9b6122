package com.baijiayun.livecore.ppt.whiteboard.animppt;

public class LPAnimPPTJSWrapperModel {
}
