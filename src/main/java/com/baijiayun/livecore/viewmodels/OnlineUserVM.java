/*
 * Declares the room user-list contract. RxJava2 streams push user-added, add-denied and
 * user-removed events, online counts, online-user lists and grouped items with class-time info.
 * Getters return snapshots of students, active, inactive and private users, and the request
 * methods ask for active-user changes, more users or group info. Only signatures are given, so
 * ordering and threading rules are set by implementations.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

/**
 * 用户列表 viewmodel
 * <p>
 */
public interface OnlineUserVM {

    /**
     * RxJava2
     * 用户列表增加
     */
    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAdd();

    /**
     * RxJava2
     * 用户列表增加被拒绝
     */
    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAddDeny();

    /**
     * RxJava2
     * 用户列表移除
     */
    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserRemove();

    int getAllCount();

    /**
     * RxJava2
     * 分组带上课时间信息
     */
    Observable<List<LPGroupItem>> getObservableOfOnGroupItem();

    /**
     * RxJava2
     * 在线人数
     */
    Observable<Integer> getObservableOfOnLineUserCount();

    Observable<List<IUserModel>> getObservableOfOnlineUser();

    Set<LPUserModel> getStudentList();

    List<IUserModel> getUnActiveUserList();

    List<IUserModel> getActiveUserList();

    List<IUserModel> getPrivateUser();

    int getUserCount();

    /**
     * Takes a positional index and is declared beside getUserCount for list-style access.
     */
    IUserModel getUser(int index);

    IUserModel getUserById(String userId);

    IUserModel getUserByNumber(String number);

    boolean isActiveUser(IUserModel user);

    void requestAddActiveUser(IUserModel userModel);

    void requestRemoveActiveUser(IUserModel userModel);

    /**
     * Two overloads: one takes an explicit count, the other leaves the amount to the
     * implementation.
     */
    void loadMoreUser();

    void loadMoreUser(int count);

    void requestGroupInfoReq();

    boolean enableGroupUserPublic();

    void destroy();
}
