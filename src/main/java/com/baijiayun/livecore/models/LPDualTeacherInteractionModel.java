/*
 * Dual-teacher interaction payload holding a single string value.
 */
package com.baijiayun.livecore.models;

public class LPDualTeacherInteractionModel extends LPDataModel {
    public String value;
}
