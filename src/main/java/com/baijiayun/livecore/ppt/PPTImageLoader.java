package com.baijiayun.livecore.ppt;

public class PPTImageLoader {
}
