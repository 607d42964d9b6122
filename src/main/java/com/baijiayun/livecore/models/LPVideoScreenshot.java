package com.baijiayun.livecore.models;

public class LPVideoScreenshot extends LPDataModel {
}
