/*
 * Callbacks a row of the online-user list uses to act on a user: seat changes (isUp true for up),
 * muting and unmuting chat, and kicking out.
 */
package com.baijiayun.groupclassui.user;

import android.content.Context;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * What a row of the online-user list asks of the list screen.
 */
public interface IUserContract {

    Context getContext();

    void upOrDownSeatContainer(IUserModel user, boolean isUp);

    void forbidChat(IUserModel user);

    void unForbidChat(IUserModel user);

    void kickUserOut(String userId, String userName);
}
