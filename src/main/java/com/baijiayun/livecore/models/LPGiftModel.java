/*
 * Gift payload: a float amount, an int type and a long timestamp.
 */
package com.baijiayun.livecore.models;

public class LPGiftModel extends LPDataModel {
    public float amount;
    public int type;
    public long timestamp;
}
