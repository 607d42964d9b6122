/*
 * Presenter behind the online-user window. It reads users, hands-up applications and seat counts
 * from the live room reached through the router, and sends seat, speak, chat-ban and hands-up-ban
 * requests back to it. subscribe attaches to the room's observables and turns each event into a
 * notify call on the listener, which then asks the presenter for fresh counts and items. setRouter
 * must run before subscribe or any other call. destroy drops the router and listener and disposes
 * the subscriptions. The up and down lists are snapshots that only their count getters refresh.
 */
package com.baijiayun.groupclassui.user;

import android.util.Log;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.models.LPForbidUserModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserPresenter implements BasePresenter {

    private IUserInteractionListener listener;
    private IRouter router;

    /**
     * Snapshots of the room's active and unactive users. getUpUserCount and getDownUserCount
     * refill them, and getUpUser and getDownUser index into them.
     */
    private List<IUserModel> activeUserList = new ArrayList<>();
    private List<IUserModel> unActiveUserList = new ArrayList<>();

    private Disposable onlineUserDisposable;
    private Disposable handsUpUserDisposable;
    private Disposable forbidUserDisposable;
    private Disposable forbidListDisposable;
    private Disposable blockedUserDisposable;
    private Disposable activeUserAddDisposable;
    private Disposable activeUserRemoveDisposable;
    private Disposable activeUserAddDenyDisposable;
    private Disposable speakRespDisposable;
    private Disposable disposableOfForbidHandsUp;


    /**
     * Passed as the duration to forbidChat. unForbidChat sends -1 instead, and forbid-chat events
     * only count as a ban when their duration is above zero.
     */
    private static final int FORBID_CHAT_DURATION = 60 * 60; //一个小时

    public OnlineUserPresenter(IUserInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Refuses when the active list already holds more than getMaxActiveUsers entries. With a
     * maximum of 6, a count of 7 triggers notifyCurrentSeatFull, while a count of 6 lets the
     * approval go through to the speak queue.
     */
    public void agreeSpeakApply(String userId) {
        int maxActiveUser = router.getLiveRoom().getMaxActiveUsers();
        int currentCount = router.getLiveRoom().getOnlineUserVM().getActiveUserList().size();
        if (currentCount >= maxActiveUser + 1) {
            if (listener != null) {
                listener.notifyCurrentSeatFull();
            }
        } else {
            router.getLiveRoom().getSpeakQueueVM().agreeSpeakApply(userId);
        }
    }

    public void closeWindow() {
        router.getSubjectByKey(EventKey.DisplayUserList).onNext(false);
    }

    @Override
    public void destroy() {
        // Router and listener are cleared before the subscriptions are disposed. Callbacks that
        // check the listener then skip their notify calls.
        router = null;
        listener = null;
        LPRxUtils.dispose(onlineUserDisposable);
        LPRxUtils.dispose(handsUpUserDisposable);
        LPRxUtils.dispose(forbidUserDisposable);
        LPRxUtils.dispose(forbidListDisposable);
        LPRxUtils.dispose(blockedUserDisposable);
        LPRxUtils.dispose(activeUserAddDisposable);
        LPRxUtils.dispose(activeUserRemoveDisposable);
        LPRxUtils.dispose(activeUserAddDenyDisposable);
        LPRxUtils.dispose(speakRespDisposable);
        LPRxUtils.dispose(disposableOfForbidHandsUp);
    }

    public void disagreeSpeakApply(String userId) {
        router.getLiveRoom().getSpeakQueueVM().disagreeSpeakApply(userId);
    }

    public void forbidChat(IUserModel userModel) {
        router.getLiveRoom().forbidChat(userModel, FORBID_CHAT_DURATION);
    }

    public int getAllUserCount() {
        return router.getLiveRoom().getOnlineUserVM().getUserCount();
    }

    public IUserModel getCurrentUser() {
        return router.getLiveRoom().getCurrentUser();
    }

    /**
     * Reads the snapshot taken by the last getDownUserCount call, so i must be below the count
     * that call returned.
     */
    public IUserModel getDownUser(int i) {
        return unActiveUserList.get(i);
    }


    public int getDownUserCount() {
        // Clearing and refilling on every call keeps the snapshot in step with the room each time
        // an adapter asks for its size.
        unActiveUserList.clear();
        unActiveUserList.addAll(router.getLiveRoom().getOnlineUserVM().getUnActiveUserList());
        return unActiveUserList.size();
    }

    public void getForbidRaiseHandUp() {
        if (listener != null) {
            listener.notifyForbidHandUp(router.getLiveRoom().getForbidRaiseHandStatus());
        }
    }

    /**
     * Unlike the seat lists, hands-up users are read straight from the speak queue's apply list,
     * so the count and an item read later can differ if the queue changes in between.
     */
    public IUserModel getHandsUpUser(int i) {
        return router.getLiveRoom().getSpeakQueueVM().getApplyList().get(i);
    }


    public int getHandsUpUserCount() {
        return router.getLiveRoom().getSpeakQueueVM().getApplyList().size();
    }

    public IUserModel getUpUser(int i) {
        return activeUserList.get(i);
    }

    public int getUpUserCount() {
        activeUserList.clear();
        activeUserList.addAll(router.getLiveRoom().getOnlineUserVM().getActiveUserList());
        return activeUserList.size();
    }

    public IUserModel getUser(int i) {
        return router.getLiveRoom().getOnlineUserVM().getUser(i);
    }

    public boolean isOnVideoSeat(IUserModel data) {
        return router.getLiveRoom().getOnlineUserVM().isActiveUser(data);
    }

    public boolean isTeacherOrAssistant() {
        router.getLiveRoom().isTeacherOrAssistant();
        return router.getLiveRoom().isTeacherOrAssistant();
    }

    public void kickOutUser(String userId) {
        router.getSubjectByKey(EventKey.KickOutConfirm).onNext(userId);
    }

    public void requestForbidRaiseHand(boolean isForbidHandUp) {
        router.getLiveRoom().requestForbidRaiseHand(isForbidHandUp);
    }

    @Override
    public void setRouter(IRouter router) {
        this.router = router;
    }

    @Override
    public void subscribe() {
        // The forbid list is requested here, and its answer is handled by the forbid-list
        // subscription below, which marks the banned users.
        router.getLiveRoom().requestForbidList();

        //add listener
        onlineUserDisposable = router.getLiveRoom()
                .getOnlineUserVM()
                .getObservableOfOnlineUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userModelList -> {
                    if (listener != null) {
                        listener.notifyOnlineUserDataSetChange();
                    }
                });

        SpeakQueueVM speakQueueVM = router.getLiveRoom().getSpeakQueueVM();
        //监听申请回复
        handsUpUserDisposable = speakQueueVM.getObservableOfSpeakApply()
                .mergeWith(speakQueueVM.getObservableOfSpeakApplyDeny())
                .subscribe(lpSpeakQueueItem -> {
                    if (listener != null) {
                        listener.notifyHandsUpUserDataSetChange();
                    }
                });

        //监听禁止举手状态
        disposableOfForbidHandsUp = router.getLiveRoom().getObservableOfForbidRaiseHand()
                .subscribe(aBoolean -> {
                    if (listener != null) {
                        listener.notifyForbidHandUp(aBoolean);
                    }
                });
        forbidUserDisposable = router.getLiveRoom().getObservableOfForbidChat().observeOn(AndroidSchedulers.mainThread()).subscribe(forbidChat -> {
            // A positive duration means banned, so a 3600 event sets the user's flag and a -1
            // event from unForbidChat clears it.
            updateForbidChatStatus(forbidChat.getForbidUser().getUserId(), forbidChat.getDuration() > 0);
            if (listener != null) {
                listener.notifyForbidStatus();
            }
        });

        forbidListDisposable = router.getLiveRoom().getObservableOfForbidList().observeOn(AndroidSchedulers.mainThread()).subscribe(roomForbidListModel -> {
            List<LPForbidUserModel> list = roomForbidListModel.userList;
            // A missing list returns without notifying the listener. Entries with a duration of 0
            // or less are skipped, so this pass only sets flags and never clears them.
            if (list == null) {
                return;
            }
            for (LPForbidUserModel p : list) {
                if (p.duration > 0) {
                    updateForbidChatStatus(p.userId, true);
                }
            }
            if (listener != null) {
                listener.notifyForbidStatus();
            }
        });

        // Blocked users, seat additions and seat removals all change what the online list shows,
        // so each of them only triggers a full online-list refresh.
        blockedUserDisposable = router.getLiveRoom().getObservableOfBlockedUser().observeOn(AndroidSchedulers.mainThread()).subscribe(blockedUser -> {
            if (listener != null) {
                listener.notifyOnlineUserDataSetChange();
            }
        });

        activeUserAddDisposable = router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd().observeOn(AndroidSchedulers.mainThread()).subscribe(userModel -> {
            if (listener != null) {
                listener.notifyOnlineUserDataSetChange();
            }
        });

        activeUserRemoveDisposable = router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove().observeOn(AndroidSchedulers.mainThread()).subscribe(userModel -> {
            if (listener != null) {
                listener.notifyOnlineUserDataSetChange();
            }
        });
        // The seat-add-deny stream is subscribed only for teachers and assistants, and it only
        // logs the refused user's name. For other roles the disposable stays null, and destroy
        // still passes it to LPRxUtils.dispose.
        if (router.getLiveRoom().isTeacherOrAssistant()) {
            activeUserAddDenyDisposable = router.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAddDeny().observeOn(AndroidSchedulers.mainThread()).subscribe(userModel -> {
                Log.e("bjy", "addDeny userModel=" + userModel.getUser().getName());
            });
        }
        // Speak responses change the apply list, so they refresh the hands-up tab as well.
        speakRespDisposable = router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse().observeOn(AndroidSchedulers.mainThread()).subscribe(speakQueueItem -> {
            if (listener != null) {
                listener.notifyHandsUpUserDataSetChange();
            }
        });
    }

    /**
     * Sends -1 as the duration. The forbid-chat subscription treats any duration not above zero as
     * unbanned.
     */
    public void unForbidChat(IUserModel userModel) {
        router.getLiveRoom().forbidChat(userModel, -1);
    }

    /**
     * Moving up applies the same seat limit as agreeSpeakApply, while moving down is sent without
     * a check. Both branches cast to LPUserModel, so the model passed in must be of that class.
     */
    public void upOrDownFromSeatContainer(IUserModel userModel, boolean up) {
        if (up) {
            int maxActiveUser = router.getLiveRoom().getMaxActiveUsers();
            int currentCount = router.getLiveRoom().getOnlineUserVM().getActiveUserList().size();
            if (currentCount >= maxActiveUser + 1) {
                if (listener != null) {
                    listener.notifyCurrentSeatFull();
                }
            } else {
                LPUserModel user = (LPUserModel) userModel;
                router.getLiveRoom().getOnlineUserVM().requestAddActiveUser(user);
            }
        } else {
            LPUserModel user = (LPUserModel) userModel;
            router.getLiveRoom().getOnlineUserVM().requestRemoveActiveUser(user);
        }
    }

    public void updateForbidChatStatus(String userId, boolean set) {
        // Sets the flag on the user returned by getUserById, if there is one. It then sets it on
        // the first active-list entry with the same id, so rows drawn from either list show the
        // new state.
        LPUserModel userModel = (LPUserModel) router.getLiveRoom().getOnlineUserVM().getUserById(userId);
        if (userModel != null) {
            userModel.isForbidChat = set;
        }
        List<IUserModel> activeUserList = router.getLiveRoom().getOnlineUserVM().getActiveUserList();
        for (IUserModel p : activeUserList) {
            if (p.getUserId().equals(userId)) {
                ((LPUserModel) p).isForbidChat = set;
                break;
            }
        }
    }
}
