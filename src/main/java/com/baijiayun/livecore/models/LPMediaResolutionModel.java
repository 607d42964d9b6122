package com.baijiayun.livecore.models;

public class LPMediaResolutionModel extends LPDataModel {
    public int width;
    public int height;
}
