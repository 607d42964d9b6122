/*
 * Keeps the room's online-user and group lists and republishes them to two subjects. The public
 * add, remove and group-update calls only enqueue UpdateMessage objects. A single DispatchThread
 * takes those messages in order and, while holding this object's monitor, changes the state and
 * then publishes both the user list and the group list. When the SDK context enables public group
 * users, users are kept inside per-group LPGroupItem lists; otherwise students and visitors go to
 * onlineUsers and qualifying assistants go to assistantUsers. updateGroupUserCounts takes the same
 * monitor and republishes the group list with the server's counts.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.utils.LPLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

class OnlineUserHandler {
    private io.reactivex.subjects.PublishSubject<List<IUserModel>> userListProcessor;
    private io.reactivex.subjects.PublishSubject<List<LPGroupItem>> groupListProcessor;
    private DispatchThread dispatchThread;
    private LPSDKContext sdkContext;

    /**
     * These two sets are synchronized wrappers because the getters return the live sets to callers
     * while the dispatch thread writes to them.
     */
    private Set<LPUserModel> onlineUsers;
    private Set<LPUserModel> assistantUsers;
    /**
     * groupItems is a plain list that is changed only while the monitor is held.
     * lastNotifiedGroupItems holds the copies from the latest group notification, including group
     * 0.
     */
    private List<LPGroupItem> groupItems;
    private List<LPGroupItem> lastNotifiedGroupItems;
    /**
     * The queue is created without a capacity bound, so offer from the add, remove and update
     * methods returns at once.
     */
    private LinkedBlockingDeque<UpdateMessage> eventQueue;
    /**
     * Stays null until updateGroupUserCounts is first called. It maps a group id to the server's
     * user count for that group.
     */
    private Map<Integer, Integer> groupUserCounts;

    public OnlineUserHandler(LPSDKContext sdkContext, io.reactivex.subjects.PublishSubject<List<IUserModel>> userListProcessor, io.reactivex.subjects.PublishSubject<List<LPGroupItem>> groupListProcessor) {
        super();
        eventQueue = new LinkedBlockingDeque<>();
        onlineUsers = Collections.synchronizedSet(new HashSet<LPUserModel>());//并发处理
        assistantUsers = Collections.synchronizedSet(new HashSet<LPUserModel>());//并发处理
        groupItems = new ArrayList<>();
        lastNotifiedGroupItems = new ArrayList<>();

        this.userListProcessor = userListProcessor;
        this.groupListProcessor = groupListProcessor;
        this.sdkContext = sdkContext;
        // The consumer thread starts here, so messages offered from construction onward are
        // processed.
        restartDispatchThread();
    }

    /**
     * Copies each group's id, model and user list into a new LPGroupItem, so that subscribers get
     * lists separate from the ones the dispatch thread keeps changing. Both call sites hold the
     * monitor.
     */
    private void notifyGroupChange() {
        List<LPGroupItem> curItems = new ArrayList<>();

        // With no groups, an empty list is published and lastNotifiedGroupItems is left as it was.
        if (groupItems.size() == 0) {
            LPLogger.d("******LPUserHandler", "notifyGroupChange 01");
            groupListProcessor.onNext(curItems);
            return;
        }

        // The current user's group id marks the current group.
        int currentGroupId = sdkContext.getCurrentUser().groupId;

        for (int i = 0; i < groupItems.size(); ++i) {
            LPGroupItem cur = new LPGroupItem(groupItems.get(i).id);
            cur.groupItemModel = groupItems.get(i).groupItemModel;
            cur.userModelList.addAll(groupItems.get(i).userModelList);
            curItems.add(cur);

            // A server count wins over the list size. For example, with counts {1:5}, group 1
            // holding 2 listed users reports 5, while group 2, which has no entry, reports its own
            // list size.
            Integer count = groupUserCounts == null ? null : groupUserCounts.get(cur.id);
            if (groupUserCounts != null && count != null) {
                cur.count = groupUserCounts.get(cur.id);
            } else {
                cur.count = cur.userModelList.size();
            }

            // Compares the current user's group id with the group id.
            if (currentGroupId == cur.id)
                cur.isCurr = true;
            else
                cur.isCurr = false;
        }

        // Sorts the stored groups in place by ascending id. curItems was already copied, so it
        // keeps the previous order, and the next notification copies the sorted order.
        Collections.sort(groupItems, new GroupItemComparator(this));

        // Every copy goes in here, including group 0, before group 0 is dropped from the published
        // list. This is the list that getSortedGroupItems returns.
        lastNotifiedGroupItems.clear();
        lastNotifiedGroupItems.addAll(curItems);
        // Only index 0 is checked, so group 0 is dropped only when it is first in curItems.
        if (curItems.get(0).id == 0)
            curItems.remove(0);
        groupListProcessor.onNext(curItems);
    }

    /**
     * Publishes the user list in this order: the teacher, then assistants, then the current user
     * if they are not a teacher, then the other online users.
     */
    private void notifyUserListChange() {
        List<IUserModel> userModels = new ArrayList<>();
        if (sdkContext.getTeacherUser() != null && sdkContext.getCurrentUser().type != LPConstants.LPUserType.Teacher) {
            //当前用户是老师时,不在列表中显示老师
            userModels.add(sdkContext.getTeacherUser());
        }

        userModels.addAll(assistantUsers);
        if (sdkContext.getCurrentUser().type != LPConstants.LPUserType.Teacher)
            userModels.add(sdkContext.getCurrentUser());

        // Removing the current user from the stored set, not just from a copy, keeps them from
        // appearing twice, since they are added explicitly above when they are not a teacher.
        onlineUsers.remove(sdkContext.getCurrentUser());
        userModels.addAll(onlineUsers);
        userListProcessor.onNext(userModels);
    }

    /**
     * Only a thread that has started is interrupted before it is replaced. When called from the
     * constructor, the field is still null.
     */
    private void restartDispatchThread() {
        if (dispatchThread != null && dispatchThread.getState() != Thread.State.NEW) {
            dispatchThread.interrupt();
        }
        dispatchThread = new DispatchThread();
        dispatchThread.start();
    }

    /**
     * Enqueues a type 1 message; the removal and both notifications happen later on the dispatch
     * thread.
     */
    public void removeUser(LPUserModel user) {
        UpdateMessage msg = new UpdateMessage();
        msg.type = 1;
        msg.user = user;
        eventQueue.offer(msg);
    }

    /**
     * The interrupt ends the dispatch loop, either because take throws or because the while check
     * fails. The sets are cleared on the caller's thread, and groupItems and any queued messages
     * are left untouched.
     */
    public void reset() {
        if (dispatchThread != null)
            dispatchThread.interrupt();
        onlineUsers.clear();
        assistantUsers.clear();
    }

    public Set<LPUserModel> getOnlineUsers() {
        return onlineUsers;
    }

    /**
     * Enqueues a type 0 message that the dispatch thread applies later.
     */
    public void addUser(LPUserModel user) {
        UpdateMessage msg = new UpdateMessage();
        msg.type = 0;
        msg.user = user;
        eventQueue.offer(msg);
    }

    /**
     * Searches the groups in list order and removes the first entry whose userId matches. When no
     * group holds the user, nothing changes.
     */
    private void removeUserFromGroups(LPUserModel fromUser) {
        int i = 0;
        LPGroupItem item = null;
        LPUserModel user = null;
        for (; i < groupItems.size(); ++i) {
            item = groupItems.get(i);
            for (int j = 0; j < item.userModelList.size(); ++j) {
                user = item.userModelList.get(j);
                if (user.userId.equals(fromUser.userId))
                    break;
                // Resetting user to null after a miss is what lets the check below tell a match
                // apart from the last element scanned.
                user = null;
            }
            if (user != null) {
                break;
            }
        }
        if (user != null) {
            item.userModelList.remove(user);
        }

    }

    /**
     * Returns the live list that each group notification rebuilds, not a copy, so its contents
     * change whenever the dispatch thread publishes.
     */
    public List<LPGroupItem> getSortedGroupItems() {
        return lastNotifiedGroupItems;
    }

    /**
     * The list is read later on the dispatch thread, so changing it after this call changes what
     * gets applied.
     */
    public void updateGroupItems(ArrayList<LPResRoomGroupInfoModel.GroupItem> modelList) {
        UpdateMessage msg = new UpdateMessage();
        msg.type = 3;
        msg.data = modelList;
        eventQueue.offer(msg);
    }

    /**
     * Runs on the caller's thread but under the same monitor as the dispatch thread, so the group
     * list is republished at once with the new counts and cannot interleave with a queued update.
     */
    public void updateGroupUserCounts(Map<Integer, Integer> counts) {
        synchronized (this) {
            groupUserCounts = counts;
            notifyGroupChange();
        }
    }

    /**
     * Looks only in the group with the given id, creating that group if it is absent, and returns
     * the first matching user it removed, or null.
     */
    private LPUserModel removeUserFromGroup(int id, String userId) {
        LPGroupItem item = getOrCreateGroupItem(id);
        LPUserModel removed = null;

        for (int k = 0; k < item.userModelList.size(); ++k) {
            LPUserModel temp = item.userModelList.get(k);
            if (temp.userId.equals(userId)) {
                removed = temp;
                break;
            }
        }

        item.userModelList.remove(removed);
        return removed;
    }

    /**
     * Scans the whole list, so with duplicate ids the last match is returned. An unknown id
     * appends a new, empty group, which later notifications publish.
     */
    public LPGroupItem getOrCreateGroupItem(int id) {
        LPGroupItem result = null;
        for (int i = 0; i < groupItems.size(); ++i) {
            LPGroupItem item = groupItems.get(i);
            if (item.id == id)
                result = item;
        }
        if (result == null) {
            result = new LPGroupItem(id);
            groupItems.add(result);
        }

        return result;
    }

    public Set<LPUserModel> getAssistantUsers() {
        return assistantUsers;
    }

    /**
     * type is 0 to add, 1 to remove, 2 to clear and 3 for group info carried in data. user is set
     * for types 0 and 1.
     */
    private static final class UpdateMessage {
        int type;
        LPUserModel user;
        Object data;
    }

    private class DispatchThread extends Thread {
        @Override
        public void run() {
            UpdateMessage msg;
            while (!isInterrupted()) {
                try {
                    // take blocks until a message arrives. An interrupt while waiting throws
                    // InterruptedException, which ends the loop.
                    msg = eventQueue.take();//取数
                    if (msg == null)
                        continue;
                    // All changes and both notifications happen under the handler's monitor, which
                    // updateGroupUserCounts shares.
                    synchronized (OnlineUserHandler.this) {
                        switch (msg.type) {
                            case 0://add user
                                // A userId of "-1" makes continue skip this message entirely,
                                // including both notifications.
                                if ("-1".equals(msg.user.userId))
                                    continue;
                                if (sdkContext.enableGroupUsersPublic()) {
                                    // Removing any existing entry from the target group first
                                    // keeps a re-added user from appearing twice there. Entries in
                                    // other groups are not touched.
                                    removeUserFromGroup(msg.user.groupId, msg.user.userId);
                                    LPGroupItem item = getOrCreateGroupItem(msg.user.groupId);
                                    if (msg.user.getType() == LPConstants.LPUserType.Teacher || msg.user.getType() == LPConstants.LPUserType.Assistant) {
                                        // Teachers and assistants go to the front of the group and
                                        // everyone else goes to the end.
                                        item.userModelList.add(0, msg.user);
                                    } else {
                                        item.userModelList.add(msg.user);
                                    }
                                } else {
                                    if (msg.user.getType() == LPConstants.LPUserType.Student || msg.user.getType() == LPConstants.LPUserType.Visitor) {
                                        onlineUsers.add(msg.user);
                                    } else if (msg.user.getType() == LPConstants.LPUserType.Assistant) {
                                        // An assistant is kept only if it is not the current user
                                        // and is in the current user's group or in group 0.
                                        // Teachers and other types are not stored in this branch.
                                        if (!sdkContext.getCurrentUser().getUserId().equals(msg.user.getUserId()) && (sdkContext.getCurrentUser().groupId == msg.user.groupId || msg.user.groupId == 0))
                                            assistantUsers.add(msg.user);
                                    }
                                }
                                break;
                            case 1://remove user
                                if (sdkContext.enableGroupUsersPublic()) {
                                    removeUserFromGroups(msg.user);
                                } else {
                                    onlineUsers.remove(msg.user);
                                    assistantUsers.remove(msg.user);
                                }
                                break;
                            case 2://clear
                                onlineUsers.clear();
                                assistantUsers.clear();
                                // Groups and their models are kept; only their member lists are
                                // emptied.
                                for (int i = 0; i < groupItems.size(); i++) {
                                    groupItems.get(i).userModelList.clear();
                                }
                                break;
                            case 3:
                                // Each group info either updates the model of the matching group
                                // or creates a new group. Groups missing from the new list are
                                // kept.
                                ArrayList<LPResRoomGroupInfoModel.GroupItem> info = (ArrayList<LPResRoomGroupInfoModel.GroupItem>) msg.data;
                                for (int g = 0; g < info.size(); g++) {
                                    LPResRoomGroupInfoModel.GroupItem itemSrc = info.get(g);
                                    LPGroupItem item2 = getOrCreateGroupItem(itemSrc.id);
                                    item2.groupItemModel = itemSrc;
                                }
                                break;
                        }
                        // Both lists are republished after every message, whatever its type.
                        notifyUserListChange();
                        notifyGroupChange();
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}
