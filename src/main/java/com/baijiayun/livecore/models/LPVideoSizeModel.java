package com.baijiayun.livecore.models;

public class LPVideoSizeModel extends LPDataModel {
}
