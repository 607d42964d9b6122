/*
 * Gson model of an answer sheet; the teacher window both sends it and restores a running sheet
 * from it. Multiword JSON keys are snake_case.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LPAnswerModel extends LPDataModel {
    public List<LPAnswerSheetOptionModel> options;
    /**
     * In seconds when set from the teacher window's countdown; timeStart is in epoch seconds.
     */
    public long duration;
    @SerializedName("time_start")
    public long timeStart;
    @SerializedName("user_id")
    public String userId;
    public String description;
    @SerializedName("is_judgement")
    public boolean isJudgement;
    @SerializedName("is_show_answer")
    public boolean isShowAnswer;
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public boolean isJudgement() { return isJudgement; }
    /**
     * Despite its name, this only sets the judgement flag.
     */
    public void setType(boolean isJudgement) { this.isJudgement = isJudgement; }
}
