/*
 * Recomputes the online-user total from each user-count response and emits it on the view model's
 * onlineUserCountSubject. With public group users, it forwards the per-group counts to the
 * online-user store and sums every group. In a group live room it sums only group 0 and the
 * current user's group; otherwise it takes the response's overall userCount.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.roomresponse.LPResRoomUserCountModel;

import io.reactivex.functions.Consumer;

import java.util.Map;

class UserCountUpdater implements Consumer<LPResRoomUserCountModel> {
    final LPOnlineUsersViewModel viewModel;

    UserCountUpdater(LPOnlineUsersViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(LPResRoomUserCountModel userCountModel) throws Exception {
        // Resetting the total first makes each response produce a fresh total instead of adding to
        // the previous one.
        viewModel.allCount = 0;
        if (viewModel.enableGroupUserPublic()) {
            viewModel.onlineUserStore.updateGroupUserCounts(userCountModel.groupCnt);
            for (Map.Entry<Integer, Integer> entry : userCountModel.groupCnt.entrySet()) {
                viewModel.allCount += entry.getValue();
            }
        } else {
            if (viewModel.getLPSDKContext().isGroupLive()) {
                for (Map.Entry<Integer, Integer> entry : userCountModel.groupCnt.entrySet()) {
                    // For example, groupCnt {0:3, 2:10, 5:4} with current group 2 gives 3 + 10 =
                    // 13. When the current group is 0, only key 0 counts, and it is counted once.
                    if (entry.getKey() == 0 || entry.getKey() == viewModel.getLPSDKContext().getCurrentUser().groupId) {
                        viewModel.allCount += entry.getValue();
                    }

                }
            } else {
                viewModel.allCount = userCountModel.userCount;
            }
        }

        viewModel.onlineUserCountSubject.onNext(viewModel.allCount);
    }
}
