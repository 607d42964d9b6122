package com.baijiayun.livecore.ppt.util;

public class AliCloudImageUtil {
}
