package com.baijiayun.livecore.ppt.photoview;

public interface OnScaleChangedListener {
}
