/*
 * Builds the group-management window. Ungrouped speakers sit in one RecyclerView, and groups sit
 * in a two-column grid driven by GroupedUserAdapter. Listener objects given this window and the
 * adapters handle dragging and moves between the two lists. The constructor fills the ungrouped
 * list from the speak queue and, when groupCount is non-zero, pre-splits those users into groups.
 * Joining a group arrives as a JoiningGroupList event, which removes the users from the ungrouped
 * list. Confirm closes the window and sends one divide-group request built from each group's
 * color, name and member ids.
 */
package com.baijiayun.groupclassui.window.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupManageWindow extends BaseWindow {
    private List<Disposable> disposables;
    RecyclerView rvGrouped;
    //拖拽使用的变量
    View dragingItemView;
    private int columns = 2;
    private int currGroupCount = 0;
    /**
     * Set to the number of speak-queue users, so there can be no more groups than speakers.
     */
    private int maxGroupCount;
    float originX;
    float originY;
    GroupedUserAdapter groupedUserAdapter;
    private RecyclerView rvUser;
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    boolean isLongPress;

    @SuppressLint("ClickableViewAccessibility")
    public GroupManageWindow(Context context, int groupCount) {
        super(context);
        // Returning true consumes every touch, so touches on the window never reach views beneath
        // it.
        view.setOnTouchListener((v, event) -> true);
        List<GroupedBean> groupedBeans = new ArrayList<>();
        List<IUserModel> users = new ArrayList<>();
        rvGrouped = (RecyclerView) $.id(R.id.group_manage_window_rv_grouped).view();
        rvUser = (RecyclerView) $.id(R.id.group_window_rv_user).view();
        $.id(R.id.group_window_iv_close).clicked(v -> iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false));
        $.id(R.id.group_manage_window_btn_create_group).clicked(v -> {
            // With 4 speakers and 4 groups already shown, tapping create shows the toast instead
            // of adding a group.
            if (groupedUserAdapter.getItemCount() == maxGroupCount) {
                Toast.makeText(context, "最多只能创建" + maxGroupCount + "个分组", Toast.LENGTH_SHORT).show();
                return;
            }
            groupedUserAdapter.addData(new GroupedBean(new ArrayList<>(), 0));
        });
        $.id(R.id.group_window_tv_all_dissolve).clicked(v -> iRouter.getSubjectByKey(EventKey.DisplayWindowAllDissolve).onNext(true));
        $.id(R.id.group_window_tv_cancel).clicked(v -> iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false));
        $.id(R.id.group_window_tv_confirm).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false);
            LPDivideGroupModel lpDivideGroupModel = new LPDivideGroupModel();
            // Keys are each group's list index as a string, so three groups become "0", "1" and
            // "2" in the request.
            Map<String, LPDivideGroupModel.GroupInfo> groups = new HashMap<>();
            List<GroupedBean> list = groupedUserAdapter.getData();
            for (int i = 0; i < list.size(); i++) {
                LPDivideGroupModel.GroupInfo groupInfo = new LPDivideGroupModel.GroupInfo();
                GroupedBean groupedBean = list.get(i);
                groupInfo.color = groupedUserAdapter.getBgColor(i);
                groupInfo.name = groupedUserAdapter.getGroupName(i);
                List<String> ids = new ArrayList<>();
                for (int j = 0; j < groupedBean.getGroupUsers().size(); j++) {
                    IUserModel user = (IUserModel) groupedBean.getGroupUsers().get(j);
                    ids.add(user.getUserId());
                }
                groupInfo.members = ids;
                groups.put(String.valueOf(i), groupInfo);
            }
            lpDivideGroupModel.groups = groups;
            iRouter.getLiveRoom().requestDivideGroup(lpDivideGroupModel);
        });
        currGroupCount = groupCount;
        //未分组人员列表
        UngroupUserAdapter ungroupUserAdapter = new UngroupUserAdapter(context);
        rvUser.setLayoutManager(new LinearLayoutManager(context));
        ungroupUserAdapter.bindToRecyclerView(rvUser);
        rvUser.addOnItemTouchListener(new DragItemTouchListener(this, ungroupUserAdapter));
        ungroupUserAdapter.setOnUserEventListener(new UngroupUserEventListener(this, context, ungroupUserAdapter));
        groupedUserAdapter = new GroupedUserAdapter(context, iRouter);
        rvGrouped.setLayoutManager(new GridLayoutManager(context, columns));
        rvGrouped.setAdapter(groupedUserAdapter);
        // groupedBeans is still empty here. The split below adds to it, and averageGroup calls
        // notifyDataSetChanged once it is filled.
        groupedUserAdapter.setData(groupedBeans);
        groupedUserAdapter.setOnEventListener(new GroupedUserEventListener(this, ungroupUserAdapter));
        List<IMediaModel> mediaModels = iRouter.getLiveRoom().getSpeakQueueVM().getSpeakQueueList();
        for (IMediaModel mediaModel : mediaModels) {
            users.add(mediaModel.getUser());
        }
        // Taken before the split below shrinks or clears users, which is the same list just handed
        // to the ungrouped adapter.
        maxGroupCount = users.size();
        ungroupUserAdapter.setData(users);
        // A count that divides evenly goes straight to averageGroup; otherwise randomGroup takes
        // larger groups first. With 7 users and 3 groups, 7 % 3 = 1, so the first group takes 3
        // users, and the remaining 4 users over 2 groups split into 2 and 2.
        if (groupCount != 0) {
            if (users.size() % groupCount == 0) {
                averageGroup(groupCount, users, groupedBeans);
            } else {
                randomGroup(groupCount, users, groupedBeans);
            }
        }
        disposables = new ArrayList<>();
        //加入组内的用户从未分组列表中移除
        disposables.add(iRouter.getSubjectByKey(EventKey.JoiningGroupList)
                .ofType(List.class)
                .subscribe(list -> {
                    ungroupUserAdapter.removeData(list);
                    ungroupUserAdapter.clearSelectState();
                }));
    }

    /**
     * Expects users.size() to be a multiple of groupCount and fills each group with a consecutive
     * run. With 6 users and 3 groups, each group gets 2: indices 0–1, 2–3 and 4–5. Positions count
     * up from currGroupCount - groupCount, so these groups follow any that randomGroup created
     * earlier. Clearing users afterwards leaves nothing left to group.
     */
    private void averageGroup(int groupCount, List<IUserModel> users, List<GroupedBean> groupedBeans) {
        int peopleCount = users.size() / groupCount;
        for (int i = 0; i < groupCount; i++) {
            GroupedBean groupedBean = new GroupedBean();
            List<IUserModel> groupedUsers = new ArrayList<>();
            for (int j = i * peopleCount; j < peopleCount * (i + 1); j++) {
                groupedUsers.add(users.get(j));
            }
            groupedBean.setGroupPosition(currGroupCount - groupCount + i);
            groupedBean.setGroupUsers(groupedUsers);
            groupedBeans.add(groupedBean);
        }
        groupedUserAdapter.notifyDataSetChanged();
        users.clear();
    }

    /**
     * Removes the floating dragingItemView from the window's root view.
     */
    final void hideDragView() {
        ((ViewGroup) view).removeView(dragingItemView);
    }

    /**
     * While the size does not divide evenly, takes the first size / groupCount + 1 users as one
     * group at position currGroupCount - groupCount. It then removes those users and recurses with
     * one group fewer; once the rest divides evenly, averageGroup finishes the split.
     */
    private void randomGroup(int groupCount, List<IUserModel> users, List<GroupedBean> groupedBeans) {
        int size = users.size();
        if (size % groupCount != 0) {
            int peopleCount = size / groupCount + 1;
            GroupedBean groupedBean = new GroupedBean();
            List<IUserModel> groupedUsers = new ArrayList<>();
            for (int i = 0; i < peopleCount; i++) {
                groupedUsers.add(users.get(i));
            }
            groupedBean.setGroupUsers(groupedUsers);
            groupedBean.setGroupPosition(currGroupCount - groupCount);
            groupedBeans.add(groupedBean);
            users.removeAll(groupedUsers);
            randomGroup(groupCount - 1, users, groupedBeans);
        } else {
            averageGroup(groupCount, users, groupedBeans);
        }
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.window_group_manage, null);
    }

    @Override
    public void onDestroy() {
        // Disposes the JoiningGroupList subscription and the grouped adapter's own subscription
        // before the base teardown.
        for (Disposable disposable : disposables) {
            RxUtil.dispose(disposable);
        }
        disposables.clear();
        groupedUserAdapter.destroy();
        super.onDestroy();
    }
}
