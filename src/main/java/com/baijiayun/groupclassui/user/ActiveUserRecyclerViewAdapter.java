/*
 * Lists the users who are currently up, reading both the count and each row from the presenter,
 * and sends row actions back through the listener. Each row shows the user's name, rounded avatar,
 * forbid-chat state and video-seat state. A teacher or assistant viewer also gets seat, mute and
 * kick controls on non-teacher rows. The adapter keeps no list of its own, so a notify call is
 * needed after the presenter's up-user data changes.
 */
package com.baijiayun.groupclassui.user;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;

public class ActiveUserRecyclerViewAdapter extends RecyclerView.Adapter<ActiveUserRecyclerViewAdapter.ActiveUserViewHolder> {
    private OnlineUserPresenter presenter;
    private IUserContract listener;

    public ActiveUserRecyclerViewAdapter(OnlineUserPresenter presenter, IUserContract listener){
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return presenter.getUpUserCount();
    }

    @Override
    public void onBindViewHolder(@NonNull ActiveUserViewHolder holder, int position) {
        // The cast requires the presenter to return LPUserModel instances, because isForbidChat
        // and userId are read as fields.
        LPUserModel activeUser = (LPUserModel) presenter.getUpUser(position);
        holder.nameView.setText(activeUser.getName());
        holder.noChatView.setSelected(activeUser.isForbidChat);
        // Selected states show the data as it stands at bind time.
        holder.upVideoView.setSelected(presenter.isOnVideoSeat(activeUser));
        // Without an avatar the default avatar is shown again, so a recycled row drops the earlier
        // user's.
        if (!TextUtils.isEmpty(activeUser.getAvatar()))
            Glide.with(listener.getContext()).asDrawable().load(AliCloudImageUtil.getRoundedAvatarUrl(activeUser.getAvatar(), 64)).into(holder.avatarView);
        else {
            Glide.with(listener.getContext()).clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.gc_win_ic_avatar);
        }

        // Viewers who are neither teacher nor assistant keep every control hidden.
        int visibility = View.GONE, visibilityForKickOutAndChat = View.GONE;
        if (presenter.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            // A teacher sees all three controls on every non-teacher row, assistants' rows
            // included.
            visibility = activeUser.getType() != LPConstants.LPUserType.Teacher ? View.VISIBLE : View.GONE;
            visibilityForKickOutAndChat = visibility;
        }
        if (presenter.getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            visibility = activeUser.getType() != LPConstants.LPUserType.Teacher ? View.VISIBLE : View.GONE;
            // An assistant gets kick and mute on other non-teacher rows but not on its own: on a
            // student's row all three controls are VISIBLE, and on the assistant's own row only
            // the seat control is.
            visibilityForKickOutAndChat = activeUser.getType() != LPConstants.LPUserType.Teacher && !activeUser.getUserId().equals(presenter.getCurrentUser().getUserId()) ? View.VISIBLE : View.GONE;
        }
        holder.upVideoView.setVisibility(visibility);
        holder.kickOutView.setVisibility(visibilityForKickOutAndChat);
        holder.noChatView.setVisibility(visibilityForKickOutAndChat);
        // The seat state is read again when tapped and negated, so a seated user goes down and an
        // unseated one comes up.
        holder.upVideoView.setOnClickListener((v) -> listener.upOrDownSeatContainer(activeUser, !presenter.isOnVideoSeat(activeUser)));
        holder.noChatView.setOnClickListener(v -> {
            // isForbidChat is read at click time, so the tap toggles from the model's state at
            // that moment.
            if (activeUser.isForbidChat) {
                listener.unForbidChat(activeUser);
            } else {
                listener.forbidChat(activeUser);
            }
        });
        // Kick passes the userId field and the name from the nested getUser() object.
        holder.kickOutView.setOnClickListener(v -> listener.kickUserOut(activeUser.userId, activeUser.getUser().getName()));
    }

    @NonNull
    @Override
    public ActiveUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.interactive_item_online_user, parent, false);
        return new ActiveUserViewHolder(itemView);
    }

    /**
     * Looks up the row's child views once at creation, so binding does no findViewById calls.
     */
    class ActiveUserViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        ImageView upVideoView;
        ImageView noChatView;
        ImageView kickOutView;

        ActiveUserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.user_avatar_iv);
            nameView = itemView.findViewById(R.id.user_name_tv);
            upVideoView = itemView.findViewById(R.id.up_video_window_iv);
            noChatView = itemView.findViewById(R.id.no_chat_iv);
            kickOutView = itemView.findViewById(R.id.kick_out_iv);
        }
    }
}
