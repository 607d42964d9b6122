/*
 * Answer sheet payload: a judgement flag, two long countdown values, a description and the list of
 * options.
 */
package com.baijiayun.livecore.models;

import java.util.List;

public class LPAnswerSheetModel extends LPDataModel {
    public boolean isJudgement;
    public long startCountDownTime;
    public long countDownTime;
    public String desc;
    public List<LPAnswerSheetOptionModel> options;
}
