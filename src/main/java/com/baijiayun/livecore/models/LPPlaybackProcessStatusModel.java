package com.baijiayun.livecore.models;

public class LPPlaybackProcessStatusModel extends LPDataModel {
    public int status;
}
