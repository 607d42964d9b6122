package com.baijiayun.livecore.models;

public class LPMessageTranslateModel extends LPDataModel {
}
