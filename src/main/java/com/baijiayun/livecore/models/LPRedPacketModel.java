/*
 * Red packet payload: int id, amount and duration.
 */
package com.baijiayun.livecore.models;

public class LPRedPacketModel extends LPDataModel {
    public int id;
    public int amount;
    public int duration;
}
