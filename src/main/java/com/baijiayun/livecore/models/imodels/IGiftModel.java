/*
 * Gift view: sender, receiver, float amount and int type.
 */
package com.baijiayun.livecore.models.imodels;

public interface IGiftModel {
    IUserModel getFrom();
    IUserModel getTo();
    float getAmount();
    int getType();
}
