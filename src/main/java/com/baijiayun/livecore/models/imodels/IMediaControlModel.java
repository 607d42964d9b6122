package com.baijiayun.livecore.models.imodels;

public interface IMediaControlModel {
    IUserModel getUser();
    boolean isAudioOn();
    boolean isVideoOn();
    boolean isApplyAgreed();
}
