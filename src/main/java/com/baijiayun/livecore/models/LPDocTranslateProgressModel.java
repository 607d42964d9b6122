/*
 * Document translation progress: the fid string and an int progress value.
 */
package com.baijiayun.livecore.models;

public class LPDocTranslateProgressModel extends LPDataModel {
    public String fid;
    public int progress;
}
