package com.baijiayun.livecore.wrapper.util;

public class SurfaceViewUtils {
}
