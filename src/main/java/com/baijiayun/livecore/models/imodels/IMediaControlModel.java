/*
 * Media control event on room base fields: user, audio and video state, and the apply result.
 */
package com.baijiayun.livecore.models.imodels;

public interface IMediaControlModel extends IResRoomBaseModel {
    IUserModel getUser();
    boolean isAudioOn();
    boolean isVideoOn();
    boolean isApplyAgreed();
}
