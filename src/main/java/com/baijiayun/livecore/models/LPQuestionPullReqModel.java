/*
 * Question pull request: page, count_per_page, an int status and a number string.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPQuestionPullReqModel extends LPDataModel {
    public int page;
    @SerializedName("count_per_page")
    public int countPerPage;
    public int status;
    public String number;
}
