package com.baijiayun.livecore.models;

public class LPQuizModel extends LPDataModel {
}
