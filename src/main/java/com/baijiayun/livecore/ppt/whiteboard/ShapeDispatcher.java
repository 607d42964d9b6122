package com.baijiayun.livecore.ppt.whiteboard;

public class ShapeDispatcher {
}
