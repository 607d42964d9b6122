/*
 * Answer record payload: an int count next to a list of user strings, both filled by field name.
 */
package com.baijiayun.livecore.models;

import java.util.List;

public class LPAnswerRecordModel extends LPDataModel {
    public int count;
    public List<String> users;
}
