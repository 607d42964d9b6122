/*
 * Callbacks that refresh the hands-up, online and active user lists and report a full seat, a
 * speak-apply result and forbid states.
 */
package com.baijiayun.groupclassui.user;

public interface IUserInteractionListener {
    void notifyHandsUpUserDataSetChange();
    void notifyOnlineUserDataSetChange();
    void notifyActiveUserDataChange();
    void notifyCurrentSeatFull();
    void notifySpeakApplyResult();
    void notifyForbidStatus();
    void notifyForbidHandUp(boolean forbidHandUp);
}
