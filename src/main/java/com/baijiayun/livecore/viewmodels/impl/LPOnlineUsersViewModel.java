/*
 * Maintains a live room's roster of online users and a separate set of "active" users. The
 * constructor subscribes to room-server, speak-queue, global and media streams, and every handler
 * runs on the Android main thread. Roster changes go into the OnlineUserHandler store, which
 * publishes through onlineUserSubject and groupItemSubject; active-user changes update
 * activeUserSet and activeUserList together. studentUserList and assistantUserList are copied from
 * the store only when something consumes getObservableOfOnlineUser, and getUserCount, getUser,
 * getPrivateUser and getUnActiveUserList read those copies. destroy completes the event subjects
 * and disposes the subscriptions.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class LPOnlineUsersViewModel extends LPBaseViewModel implements OnlineUserVM{


    /**
     * Holds the 2-second timer from the latest loadMoreUser call; each call overwrites it, and
     * destroy disposes whichever one is held at that point.
     */
    private Disposable loadMoreSubscription;
    /**
     * Page size sent with every requestUserMore call. It is static, so changing it affects all
     * instances.
     */
    public static int userMorePageSize = 30;

    /**
     * Membership side of the active-user pair; every add first checks the set so activeUserList
     * gets no duplicate entries, and every removal updates both. Matching uses the models' own
     * equals/hashCode.
     */
    private Set<IUserModel> activeUserSet = new HashSet<>();
    /**
     * Order-keeping side of the active-user pair, returned directly by getActiveUserList, so
     * callers see later changes.
     */
    private List<IUserModel> activeUserList = new ArrayList<>();
    OnlineUserHandler onlineUserStore;

    private List<LPUserModel> studentUserList;
    private List<LPUserModel> assistantUserList;
    private Disposable observeUserMoreSubscription;
    private Disposable activeUsersSubscription;
    private Disposable userInOutSubscription;
    private Disposable activeUserAddSubscription;
    private Disposable activeUserRemoveSubscription;
    private Disposable activeUserAddDenySubscription;
    private Disposable mediaSubscription;
    private Disposable groupInfoSubscription;

    /**
     * When nonzero, getAllCount returns this value without counting. It is package-private and no
     * method in this class assigns it.
     */
    int allCount = 0;

    /**
     * Ignores its argument and copies the store's current online and assistant users instead.
     * Clear-then-addAll means a reader can briefly see an empty list.
     */
    private void refreshUserLists(List<IUserModel> onlineUsers) {
        studentUserList.clear();
        studentUserList.addAll(onlineUserStore.getOnlineUsers());
        assistantUserList.clear();
        assistantUserList.addAll(onlineUserStore.getAssistantUsers());
    }

    private Disposable userCountSubscription;



    /**
     * speakQueueVM may be null; in that case active users come only from server add/remove events
     * and media-state updates.
     */
    public LPOnlineUsersViewModel(LPSDKContext sdkContext, LPGlobalViewModel globalViewModel, SpeakQueueVM speakQueueVM) {
        super(sdkContext);

        // The subject fields are declared further down, but their initializers run before this
        // constructor body, so the handler receives non-null subjects.
        onlineUserStore = new OnlineUserHandler(sdkContext,onlineUserSubject,groupItemSubject);
        studentUserList = Collections.synchronizedList(new CopyOnWriteArrayList<LPUserModel>());
        assistantUserList = Collections.synchronizedList(new CopyOnWriteArrayList<LPUserModel>());

        // User-more pages are flattened into single users. The local user and anyone not Online
        // are dropped, defaults are filled on the upstream thread, and each remaining user is
        // added to the store on the main thread.
        observeUserMoreSubscription = getLPSDKContext().getRoomServer().getObservableOfUserMore()
                .flatMap(lpResRoomUserMoreModel -> Observable.fromIterable(lpResRoomUserMoreModel.userList))
                .filter(user -> isOnlineOtherUser(user))
                .doOnNext(user -> fillUserDefaults(user))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<LPUserModel>) user -> {
                    addStudentToStore(user);
                }, throwable -> {
                     logError(throwable);
                });

        if (speakQueueVM != null) {
            activeUsersSubscription = speakQueueVM.getObservableOfActiveUsers()
                    .flatMap(mediaModels -> Observable.fromIterable(mediaModels))
                    .map(iMediaModel -> getMediaUser(iMediaModel))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Object>) user -> addActiveUser((IUserModel) user));
        }

         // Joins and leaves are merged into one buffered stream so that none are dropped.
         // handleUserInOut tells them apart by runtime type.
         userInOutSubscription = Flowable.merge(globalViewModel.getPublishSubjectUserIn().toFlowable(BackpressureStrategy.BUFFER)
                ,globalViewModel.getPublishSubjectUserOut().toFlowable(BackpressureStrategy.BUFFER))
                .filter((Predicate<LPResRoomModel>) lpResRoomModel -> lpResRoomModel != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<LPResRoomModel>) lpResRoomModel -> handleUserInOut(lpResRoomModel));

         activeUserAddSubscription = getLPSDKContext().getRoomServer().getObservableOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomUserInModel -> onActiveUserAdd(lpResRoomUserInModel));

         activeUserRemoveSubscription = getLPSDKContext().getRoomServer().getObservableOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomUserInModel -> onActiveUserRemove(lpResRoomUserInModel));

         activeUserAddDenySubscription = getLPSDKContext().getRoomServer().getObservableOfActiveUserAddDeny()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomUserInModel -> emitActiveUserAddDeny(lpResRoomUserInModel));

         mediaSubscription = getLPSDKContext().getMediaVM().getObservableOfMediaModel()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpMediaModel -> updateActiveUserByMedia(lpMediaModel));

         // Group info is mapped on the main thread by GroupItemListMapper and then handed to
         // updateGroupItems, which ignores it unless group users are public.
         groupInfoSubscription = getLPSDKContext().getRoomServer().getObservableOfGroupInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .map(new GroupItemListMapper(this))
                .subscribe(groupItemList -> updateGroupItems(groupItemList));

        userCountSubscription = getLPSDKContext().getRoomServer().getObservableOfUserCountChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserCountUpdater(this));

        // In group-public mode the local user is counted inside the store's groups, so it is added
        // here once.
        if (enableGroupUserPublic()) {
            onlineUserStore.addUser(getLPSDKContext().getCurrentUser());
        }
    }

    private static IUserModel getMediaUser(IMediaModel iMediaModel) {
        return iMediaModel.getUser();
    }

    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Stamps arrival time, and sets missing type to Visitor and missing end type to PC_HTML so
     * later type checks see non-null values.
     */
    private static void fillUserDefaults(LPUserModel user) {
        user.joinTime = new Date();
        if (user.type == null)
            user.type = LPConstants.LPUserType.Visitor;
        if (user.endType == null)
            user.endType = LPConstants.LPEndType.PC_HTML;
    }

    /**
     * Needs a current user to be set in the context, because it reads that user's id on every
     * incoming user.
     */
    private boolean isOnlineOtherUser(LPUserModel user) {
        boolean isOther = !getLPSDKContext().getCurrentUser().getUserId().equals(user.getUserId());
        return user.status == LPConstants.LPUserState.Online && isOther;
    }

    private void addStudentToStore(LPUserModel user) {
        onlineUserStore.addUser(user);
    }

    /**
     * Adds the user to the roster as well as the active pair, so an active user reported by the
     * speak queue is also listed as online.
     */
    private void addActiveUser(IUserModel user) {
        onlineUserStore.addUser((LPUserModel) user);

        if (!isActiveUser(user)) {
            activeUserList.add(user);
        }
        activeUserSet.add(user);
    }

    /**
     * activeUserAddSubject is a BehaviorSubject, so a subscriber that arrives later still receives
     * the most recent add.
     */
    private void onActiveUserAdd(LPResRoomUserInModel lpResRoomUserInModel) {
        if (!isActiveUser(lpResRoomUserInModel.getUser()))
            activeUserList.add(lpResRoomUserInModel.getUser());
        activeUserSet.add(lpResRoomUserInModel.getUser());

        activeUserAddSubject.onNext(lpResRoomUserInModel);
    }


    private void onActiveUserRemove(LPResRoomUserInModel lpResRoomUserInModel) {
        LPLogger.d("wtf","remove user "+lpResRoomUserInModel.getUser().toString());
        activeUserSet.remove(lpResRoomUserInModel.getUser());
        activeUserList.remove(lpResRoomUserInModel.getUser());
        activeUserRemoveSubject.onNext(lpResRoomUserInModel);
        LPLogger.d("wtf","activeUserList "+ activeUserSet.size());
    }

    /**
     * A media update with audio, video and keepAlive all off makes the user inactive; any one of
     * them on makes or keeps the user active.
     */
    private void updateActiveUserByMedia(LPMediaModel lpMediaModel) {
        if (!lpMediaModel.audioOn && !lpMediaModel.videoOn && !lpMediaModel.keepAlive) {
            activeUserSet.remove(lpMediaModel.getUser());
            activeUserList.remove(lpMediaModel.getUser());
        } else {
            if (!isActiveUser(lpMediaModel.getUser()))
                activeUserList.add(lpMediaModel.getUser());
            activeUserSet.add(lpMediaModel.getUser());
        }
    }

    @Override
    public void destroy() {
        // The subjects are completed before the upstream subscriptions are disposed. After
        // onComplete, any late onNext from a subscription still in flight is ignored.
        onlineUserStore.reset();
        onlineUserSubject.onComplete();
        activeUserAddSubject.onComplete();
        activeUserRemoveSubject.onComplete();
        activeUserAddDenySubject.onComplete();
        LPRxUtils.dispose(observeUserMoreSubscription);
        LPRxUtils.dispose(userInOutSubscription);
        LPRxUtils.dispose(loadMoreSubscription);
        LPRxUtils.dispose(activeUsersSubscription);
        LPRxUtils.dispose(activeUserAddSubscription);
        LPRxUtils.dispose(activeUserAddDenySubscription);
        LPRxUtils.dispose(activeUserRemoveSubscription);
        LPRxUtils.dispose(mediaSubscription);

        LPRxUtils.dispose(groupInfoSubscription);
        LPRxUtils.dispose(userCountSubscription);
        // activeUserSet is assigned at declaration and never reassigned, so both collections are
        // always cleared here.
        if (activeUserSet!=null) {
            activeUserSet.clear();
            activeUserList.clear();
        }
    }

    @Override
    public boolean enableGroupUserPublic() {
        return getLPSDKContext().enableGroupUsersPublic();
    }

    @Override
    public List<IUserModel> getActiveUserList() {
        return activeUserList;
    }

    @Override
    public int getAllCount() {
        // Without a cached allCount, the count is worked out. In group-public mode it adds up the
        // sizes of all sorted groups; otherwise it uses the same formula as the non-group branch
        // of getUserCount. Example: a teacher is present, the current user is an online student,
        // and there are 2 assistants and 5 students, giving 1 + 1 + 7 = 9.
        if (allCount != 0)
            return allCount;

        int count = 0;
        if (enableGroupUserPublic()) {
            for (LPGroupItem item : onlineUserStore.getSortedGroupItems()) {
                count += item.userModelList.size();
            }
        } else {
            if (getLPSDKContext().getTeacherUser() != null &&
                    getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher)
                count++;
            if (getLPSDKContext().getCurrentUser().status == LPConstants.LPUserState.Online)
                count++;
            count += studentUserList.size() + assistantUserList.size();
        }
        return count;
    }

    /**
     * Carries roster changes from the store. Each getter wraps it in its own throttled chain.
     */
    private PublishSubject<List<IUserModel>> onlineUserSubject = PublishSubject.create();
    private PublishSubject<List<LPGroupItem>> groupItemSubject = PublishSubject.create();
    /**
     * Package-private, so code in the same package can push counts into it.
     */
    PublishSubject<Integer> onlineUserCountSubject = PublishSubject.create();



    @Override
    public Observable<List<LPGroupItem>> getObservableOfOnGroupItem() {
        // throttleLast emits at most the last group list per second, so bursts of group changes
        // collapse into one update.
        return groupItemSubject.throttleLast(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Integer> getObservableOfOnLineUserCount() {
        return onlineUserCountSubject.throttleLast(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        // The refresh runs once for each subscriber on each throttled emission. With no
        // subscriber, the snapshot lists never refresh.
        return onlineUserSubject.throttleLast(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(onlineUsers -> refreshUserLists(onlineUsers));
    }

    @Override
    public List<IUserModel> getPrivateUser() {
        // In group-public mode, users from every group are gathered. Otherwise the teacher comes
        // first (only when the current user is not the teacher), then assistants, then students.
        // The current user is then removed by id.
        List<IUserModel> userList = new ArrayList<>();
        if (enableGroupUserPublic()) {
            for (LPGroupItem item : onlineUserStore.getSortedGroupItems()) {
                userList.addAll(item.userModelList);
            }
        } else {
            boolean isTeacher = getLPSDKContext().getTeacherUser() != null ;
                if (isTeacher &&
                        getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher) {
                    userList.add(getLPSDKContext().getTeacherUser());
                userList.addAll(assistantUserList);
                userList.addAll(studentUserList);
            } else {
                userList.addAll(assistantUserList);
                userList.addAll(studentUserList);
            }
        }

        IUserModel deluser = null;
        // Only the first entry whose id matches the current user is removed; with duplicates,
        // later matches stay in the list.
        for (int i = 0; i < userList.size(); i++) {
            IUserModel userModel = userList.get(i);
            if (getLPSDKContext().getCurrentUser().getUserId().equals(userModel.getUserId())) {
                deluser = userModel;
                break;
            }
        }
        if (deluser != null)
            userList.remove(deluser);
        return userList;
    }

    private BehaviorSubject<LPResRoomUserInModel> activeUserAddSubject = BehaviorSubject.create();
    private PublishSubject<LPResRoomUserInModel> activeUserRemoveSubject = PublishSubject.create();
    private PublishSubject<LPResRoomUserInModel> activeUserAddDenySubject = PublishSubject.create();

    private void emitActiveUserAddDeny(LPResRoomUserInModel lpResRoomUserInModel) {
        activeUserAddDenySubject.onNext(lpResRoomUserInModel);
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAdd() {
        return activeUserAddSubject;
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAddDeny() {
        return activeUserAddDenySubject;
    }

    @Override
    public Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserRemove() {
        return activeUserRemoveSubject;
    }



    @Override
    public Set<LPUserModel> getStudentList() {
        return onlineUserStore.getOnlineUsers();
    }

    @Override
    public List<IUserModel> getUnActiveUserList() {
        List<IUserModel> unActiveUserList = new ArrayList<>();
        // If every counted user is already active, there is nothing to list. Otherwise candidates
        // are checked in this order: teacher, current user, assistants, students.
        if(activeUserSet.size() == getUserCount())//一样的话，就没有可操作用户返回空
            return unActiveUserList;
        if (getLPSDKContext().getTeacherUser() != null &&
                getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher) {
            if (!isActiveUser(getLPSDKContext().getTeacherUser()))
                unActiveUserList.add(getLPSDKContext().getTeacherUser());
        }
        if (!isActiveUser(getLPSDKContext().getCurrentUser()))
            unActiveUserList.add(getLPSDKContext().getCurrentUser());
        if(!assistantUserList.isEmpty()){
            for(IUserModel iAssistantUserModel:assistantUserList){
                if(!isActiveUser(iAssistantUserModel)) {
                    unActiveUserList.add(iAssistantUserModel);
                }
            }
        }
        if(!studentUserList.isEmpty()){
            for(IUserModel iStudentUserModel:studentUserList){
                if(!isActiveUser(iStudentUserModel)) {
                    unActiveUserList.add(iStudentUserModel);
                }
            }
        }
        return unActiveUserList;
    }

    @Override
    public IUserModel getUser(int position) {
        // Positions past getUserCount return null rather than throwing.
        if (position >= getUserCount())
            return null;

        if (enableGroupUserPublic()) {
            // In group-public mode, positions index only into the first sorted group.
            return onlineUserStore.getSortedGroupItems().get(0).userModelList.get(position);
        } else {
            int assistantUserCount = assistantUserList.size();
            boolean isHasTeacher =  getLPSDKContext().getTeacherUser() != null;
            boolean isOnline = getLPSDKContext().getCurrentUser().status == LPConstants.LPUserState.Online;
            if (isHasTeacher &&
                    getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher) {
                // Flat order is teacher (when the current user is not the teacher), assistants,
                // the current user if online, then students. Example: teacher present, current
                // user online, 2 assistants; position 0 is the teacher, 1–2 are assistants, 3 is
                // the current user, and 4 maps to studentUserList index 4 - 2 - 2 = 0.
                if (position == 0) {
                    return getLPSDKContext().getTeacherUser();
                }
                if (position-1 < assistantUserCount) {
                    return assistantUserList.get(position-1);
                }
                if (position-assistantUserCount-1 == 0 && isOnline) {
                    return getLPSDKContext().getCurrentUser();
                } else if (position-assistantUserCount-1 == 0 && !isOnline){
                    return studentUserList.get(0);
                } else {
                    if (isOnline) {
                        return studentUserList.get(position-assistantUserCount-2);
                    } else {
                        return studentUserList.get(position-assistantUserCount-1);
                    }
                }
            } else {
                // Without the teacher slot, every offset shifts down by one compared with the
                // branch above.
                if (position<assistantUserCount) {
                    return assistantUserList.get(position);
                }
                if (position-assistantUserCount == 0 && isOnline) {
                    return getLPSDKContext().getCurrentUser();
                } else if(position-assistantUserCount == 0 && !isOnline){
                    return studentUserList.get(0);
                } else {
                    if (isOnline) {
                        return studentUserList.get(position-assistantUserCount-1);
                    } else {
                        return studentUserList.get(position-assistantUserCount);
                    }
                }
            }
        }
    }

    @Override
    public IUserModel getUserById(String userId) {
        // Checks the teacher, then the current user, then the store's assistants and online users
        // directly, not the snapshot lists. The first id match wins, and null is returned when
        // nothing matches.
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getUserId().equals(userId)) {
            return getLPSDKContext().getTeacherUser();
        }
        if (getLPSDKContext().getCurrentUser() != null && getLPSDKContext().getCurrentUser().getUserId().equals(userId)) {
            return getLPSDKContext().getCurrentUser();
        }
        // The loops iterate over copies taken here, not over the store's own sets.
        Set<LPUserModel> assistantUserSet = Collections.synchronizedSet(new HashSet<LPUserModel>(onlineUserStore.getAssistantUsers()));
        Set<LPUserModel> studentUserSet = Collections.synchronizedSet(new HashSet<LPUserModel>(onlineUserStore.getOnlineUsers()));
        for (LPUserModel user : assistantUserSet) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }
        for (LPUserModel user : studentUserSet) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    @Override
    public IUserModel getUserByNumber(String number) {
        // Same lookup order as getUserById, but matching on number.
        if (getLPSDKContext().getTeacherUser() != null && getLPSDKContext().getTeacherUser().getNumber().equals(number)) {
            return getLPSDKContext().getTeacherUser();
        }
        if (getLPSDKContext().getCurrentUser() != null && getLPSDKContext().getCurrentUser().getNumber().equals(number)) {
            return getLPSDKContext().getCurrentUser();
        }
        Set<LPUserModel> assistantUserSet = new HashSet<LPUserModel>(onlineUserStore.getAssistantUsers());
        Set<LPUserModel> studentUserSet = new HashSet<LPUserModel>(onlineUserStore.getOnlineUsers());
        for (LPUserModel user : assistantUserSet) {
            if (user.getNumber().equals(number)) {
                return user;
            }
        }
        for (LPUserModel user : studentUserSet) {
            if (user.getNumber().equals(number)) {
                return user;
            }
        }
        return null;
    }

    @Override
    public int getUserCount() {
        if (enableGroupUserPublic()) {
            // In group-public mode, the first sorted group counts only when its first user has
            // groupId 0; otherwise the count is 0.
            return onlineUserStore.getSortedGroupItems().get(0).userModelList.size() > 0
                    && onlineUserStore.getSortedGroupItems().get(0).userModelList.get(0).groupId == 0 ?
                    onlineUserStore.getSortedGroupItems().get(0).userModelList.size() :
                    0;
        } else {
            int count = 0;
            // The current user counts only while Online, which matches the slot getUser gives it.
            if (getLPSDKContext().getTeacherUser() != null &&
                    getLPSDKContext().getCurrentUser().type != LPConstants.LPUserType.Teacher)
                count++;
            if (getLPSDKContext().getCurrentUser().status == LPConstants.LPUserState.Online)
                count++;

            count += studentUserList.size() + assistantUserList.size();
            return count;
        }
    }


    @Override
    public boolean isActiveUser(IUserModel userModel) {
        return activeUserSet.contains(userModel);
    }

    @Override
    public void loadMoreUser() {
        // Passing -1 requests the first page. Two seconds later an empty list is pushed into
        // onlineUserSubject, and that emission triggers refreshUserLists for subscribers of
        // getObservableOfOnlineUser.
        getLPSDKContext().getRoomServer().requestUserMore(userMorePageSize, -1);
        // Flowable.timer fires on the computation scheduler; the getter's observeOn moves the
        // refresh back to the main thread.
        loadMoreSubscription = Flowable.timer(2L, TimeUnit.SECONDS)
                .subscribe((Consumer<Long>) aLong -> clearOnlineUsersOnTimeout(aLong));
    }

    private void clearOnlineUsersOnTimeout(Long aLong) {
        onlineUserSubject.onNext(new ArrayList<>());
    }

    @Override
    public void loadMoreUser(int lastPosition) {
        // Same as the no-argument overload, but paging continues from lastPosition.
        getLPSDKContext().getRoomServer().requestUserMore(userMorePageSize, lastPosition);
        loadMoreSubscription = Flowable.timer(2L, TimeUnit.SECONDS)
                .subscribe((Consumer<Long>) aLong -> clearOnlineUsersAfterLoadMore(aLong));
    }


    private void handleUserInOut(LPResRoomModel lpResRoomModel) {
        // A join registers the user in the store, and records them as the context's teacher when
        // their type is Teacher.
        if (lpResRoomModel instanceof LPResRoomUserInModel) {//进入
            LPResRoomUserInModel userModel = (LPResRoomUserInModel) lpResRoomModel;
            if (userModel.getUser().getType() == LPConstants.LPUserType.Teacher) {//老师进入
                getLPSDKContext().setTeacherUser((LPUserModel) userModel.getUser());
            }
            onlineUserStore.addUser(userModel.user);
        }
        else {//其他人离开
            // A leave carries only an id, so a model holding just userId is used as the key for
            // removal from the store and from both active collections.
            LPUserModel leaveUser = new LPUserModel();
            leaveUser.userId = lpResRoomModel.userId;

            if (getLPSDKContext().getTeacherUser() != null &&
                    leaveUser.userId.equals(getLPSDKContext().getTeacherUser().getUserId())) {//老师离开
                getLPSDKContext().setTeacherUser(null);
            }
            onlineUserStore.removeUser(leaveUser);
            activeUserList.remove(leaveUser);
            activeUserSet.remove(leaveUser);
        }
    }

    private void clearOnlineUsersAfterLoadMore(Long aLong) {
        onlineUserSubject.onNext(new ArrayList<>());
    }

    @Override
    public void requestAddActiveUser(IUserModel userModel) {
        getLPSDKContext().getRoomServer().requestAddActiveUser(userModel);
    }

    @Override
    public void requestGroupInfoReq() {
        getLPSDKContext().getRoomServer().requestGroupInfoReq();
    }

    @Override
    public void requestRemoveActiveUser(IUserModel userModel) {
        getLPSDKContext().getRoomServer().requestRemoveActiveUser(userModel);
    }

    private void updateGroupItems(ArrayList<LPResRoomGroupInfoModel.GroupItem> lpGroupItems) {
        // Group updates are ignored when group users are not public or the list is empty, so the
        // store keeps its previous groups.
        if (!enableGroupUserPublic())
            return;
        if (lpGroupItems.size() <= 0)
            return;
        onlineUserStore.updateGroupItems(lpGroupItems);
    }

}
