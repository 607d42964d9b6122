package com.baijiayun.livecore.models;

public class LPAnswerRacerStartModel extends LPDataModel {
}
