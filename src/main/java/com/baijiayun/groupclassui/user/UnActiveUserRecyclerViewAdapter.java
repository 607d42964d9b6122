/*
 * RecyclerView adapter for users not on a video seat. Each row shows the avatar, the name, the
 * seat state and the chat-ban state, plus seat, chat-ban and kick controls whose visibility
 * depends on the viewer's role. Counts and items come from the presenter's unactive-user snapshot,
 * and clicks are handed to the IUserContract listener.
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

public class UnActiveUserRecyclerViewAdapter extends RecyclerView.Adapter<UnActiveUserRecyclerViewAdapter.UnActiveUserViewHolder> {

    private OnlineUserPresenter presenter;
    private IUserContract listener;

    public UnActiveUserRecyclerViewAdapter(OnlineUserPresenter presenter, IUserContract listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Each call refreshes the presenter's snapshot, which onBindViewHolder then indexes by
        // position.
        return presenter.getDownUserCount();
    }

    @Override
    public void onBindViewHolder(@NonNull UnActiveUserViewHolder holder, int i) {
        // The cast requires the presenter's snapshot to hold LPUserModel instances, because
        // isForbidChat and userId are read from that class.
        final LPUserModel data = (LPUserModel) presenter.getDownUser(i);

        holder.nameTv.setText(data.getName());
        holder.noChatIv.setSelected(data.isForbidChat);
        holder.upVideoWindowIv.setSelected(presenter.isOnVideoSeat(data));

        // With an avatar, a rounded avatar URL for size 64 is loaded. Without one, the pending
        // Glide request on the recycled view is cleared before the default image is set, so a late
        // load cannot overwrite it.
        if (!TextUtils.isEmpty(data.getAvatar())) {
            Glide.with(listener.getContext())
                    .asDrawable()
                    .load(AliCloudImageUtil.getRoundedAvatarUrl(data.getAvatar(), 64))
                    .into(holder.avatarIv);
        } else {
            Glide.with(listener.getContext()).clear(holder.avatarIv);
            holder.avatarIv.setImageResource(R.drawable.gc_win_ic_avatar);
        }
        // All three controls start hidden, so viewers who are neither teachers nor assistants see
        // none of them.
        int upVideoWindowVisibility = View.GONE;
        int noChatVisibility = View.GONE;
        int kickOutVisibility = View.GONE;

        // A teacher sees all three controls on every non-teacher row and none of them on teacher
        // rows.
        if (presenter.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            upVideoWindowVisibility = data.getType() == LPConstants.LPUserType.Teacher ? View.GONE : View.VISIBLE;
            kickOutVisibility = upVideoWindowVisibility;
            noChatVisibility = upVideoWindowVisibility;
        }

        // An assistant gets the seat control on non-teacher rows, but kick and chat-ban are also
        // hidden on the assistant's own row. For example, an assistant's own row shows only the
        // seat control.
        if (presenter.getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            upVideoWindowVisibility = data.getType() == LPConstants.LPUserType.Teacher ? View.GONE : View.VISIBLE;
            kickOutVisibility = data.getType() == LPConstants.LPUserType.Teacher || data.getUserId().equals(presenter.getCurrentUser().getUserId()) ? View.GONE : View.VISIBLE;
            noChatVisibility = kickOutVisibility;
        }

        holder.upVideoWindowIv.setVisibility(upVideoWindowVisibility);
        holder.kickOutIv.setVisibility(kickOutVisibility);
        holder.noChatIv.setVisibility(noChatVisibility);

        // Seat state and ban state are read again when the user taps, so each click requests the
        // opposite of the state at tap time rather than at bind time.
        holder.upVideoWindowIv.setOnClickListener(v -> listener.upOrDownSeatContainer(data, !presenter.isOnVideoSeat(data)));
        holder.noChatIv.setOnClickListener(v -> {
            if (data.isForbidChat)
                listener.unForbidChat(data);
            else
                listener.forbidChat(data);
        });
        holder.kickOutIv.setOnClickListener(v -> listener.kickUserOut(data.userId, data.getUser().getName()));
    }


    @NonNull
    @Override
    public UnActiveUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int pos) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.interactive_item_online_user, parent, false);
        return new UnActiveUserViewHolder(itemView);
    }

    class UnActiveUserViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarIv;
        TextView nameTv;
        ImageView upVideoWindowIv, noChatIv, kickOutIv;

        UnActiveUserViewHolder(View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.user_avatar_iv);
            nameTv = itemView.findViewById(R.id.user_name_tv);
            upVideoWindowIv = itemView.findViewById(R.id.up_video_window_iv);
            noChatIv = itemView.findViewById(R.id.no_chat_iv);
            kickOutIv = itemView.findViewById(R.id.kick_out_iv);
        }
    }
}
