package com.baijiayun.livecore.viewmodels.impl;

public class LPSurveyViewModel {
}
