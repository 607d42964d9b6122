/*
 * One answer-sheet option, filled by Gson; is_correct and isRight are separate keys, and each sets
 * only its own field.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPAnswerSheetOptionModel extends LPDataModel {
    @SerializedName("is_correct")
    public boolean isCorrect;
    /** The answer sheet travels in the keys of its fields (isRight, text, isActive), as the broadcast reader reads it. */
    public boolean isRight;
    public String text;
    public boolean isActive;
}
