/*
 * One question list item: content text, the sending user and a long time.
 */
package com.baijiayun.livecore.models;

public class LPQuestionPullListItem extends LPDataModel {
    public String content;
    public LPUserModel from;
    public long time;
}
