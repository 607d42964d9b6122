package com.baijiayun.livecore.ppt;

public interface PPTPageChangeListener {
}
