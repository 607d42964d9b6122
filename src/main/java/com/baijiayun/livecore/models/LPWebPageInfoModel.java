package com.baijiayun.livecore.models;

public class LPWebPageInfoModel extends LPDataModel {
    public String url;
    public boolean open;
}
