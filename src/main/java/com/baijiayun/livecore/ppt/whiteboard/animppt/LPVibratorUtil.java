package com.baijiayun.livecore.ppt.whiteboard.animppt;

public class LPVibratorUtil {
}
