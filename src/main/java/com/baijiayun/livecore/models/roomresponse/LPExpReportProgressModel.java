/*
 * Holds an integer progress value together with a url string.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDataModel;

public class LPExpReportProgressModel extends LPDataModel {
    public int progress;
    public String url;
}
