/*
 * Identity map in an RxJava chain. LPResRoomUserInModel is already an IUserInModel, so the same
 * object is returned with only its static type changed.
 */
package com.baijiayun.livecore.context;

import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;

import io.reactivex.functions.Function;

/**
 * Widens the room's user-in frames to the public user-in model.
 */
class UserInMapper implements Function<LPResRoomUserInModel, IUserInModel> {
    final LiveRoomImpl liveRoom;

    UserInMapper(LiveRoomImpl liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public IUserInModel apply(LPResRoomUserInModel model) {
        return model;
    }
}
