/*
 * Record-status check payload holding one int status, with no interpretation of its values here.
 */
package com.baijiayun.livecore.models;

public class LPCheckRecordStatusModel extends LPDataModel {
    public int status;
}
