/*
 * Holds the task id read from task_id; LPWebServer.requestExpReportTask maps its reply data into
 * this.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

public class LPExpReportTaskModel extends LPDataModel {
    @SerializedName("task_id")
    public String taskId;
}
