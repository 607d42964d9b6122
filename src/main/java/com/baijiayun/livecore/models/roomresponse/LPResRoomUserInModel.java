/*
 * Room message saying that a user joined, holding that user and the override flag, both exposed
 * through IUserInModel.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPResRoomUserInModel extends LPResRoomModel implements IUserInModel {
    public LPResRoomUserModel user;
    public boolean override;

    @Override
    public IUserModel getUser() {
        return user;
    }

    @Override
    public boolean isOverride() {
        return override;
    }

    @Override
    public String toString() {
        // Reads user.userId directly, so user must be set before this is called.
        return "[UserIn[" + "userID:" + user.userId + ", " + "tm:" + timestamp + "]]";
    }
}
