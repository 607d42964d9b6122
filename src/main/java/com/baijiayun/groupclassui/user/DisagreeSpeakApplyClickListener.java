/*
 * Click handler bound to one hands-up row: on click it passes that row's user id to the hands-up
 * fragment's disagreeSpeakApply, which rejects the user's speak request.
 */
package com.baijiayun.groupclassui.user;

import android.view.View;

import com.baijiayun.livecore.models.imodels.IUserModel;

class DisagreeSpeakApplyClickListener implements View.OnClickListener {
    final HandsUpUserListFragment.HandsUpAdapter holder;
    final IUserModel user;

    DisagreeSpeakApplyClickListener(HandsUpUserListFragment.HandsUpAdapter holder, IUserModel user) {
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.disagreeSpeakApply(user.getUserId());
    }
}
