/*
 * Shows users who raised their hands, with agree and disagree buttons, plus a button that forbids
 * or allows hand raising. Rows and counts come from the presenter at bind time, and agree,
 * disagree and the toggle go back to it. The presenter reports the forbid state through
 * notifyForbidHandUp, which stores it and swaps the list for a notice. The toggle then asks for
 * the opposite of that stored state. setPresenter should come before onCreateView so that the
 * first forbid state is fetched.
 */
package com.baijiayun.groupclassui.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;

public class HandsUpUserListFragment extends Fragment {

    RecyclerView recyclerView;
    private HandsUpAdapter handsUpAdapter;
    private OnlineUserPresenter userPresenter;
    TextView btnForbidHandsUp;
    /**
     * The last forbid state reported through notifyForbidHandUp; it starts false and changes only
     * there, not when the button is tapped.
     */
    boolean isForbidHandUp = false;
    LinearLayout showForbidHandsUp;

    public static HandsUpUserListFragment newInstance() {
        return new HandsUpUserListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.interactive_fragment_handup, container, false);
        // Set the adapter
        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.interactive_hands_up_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        handsUpAdapter = new HandsUpAdapter();
        recyclerView.setAdapter(handsUpAdapter);
        showForbidHandsUp = view.findViewById(R.id.interactive_class_show_forbid_handsUp);
        btnForbidHandsUp = view.findViewById(R.id.interactive_btn_handUp);
        // Asks for the opposite of the stored state; the screen changes only once the presenter
        // reports back.
        btnForbidHandsUp.setOnClickListener(v -> {
            if (isForbidHandUp) {
                userPresenter.requestForbidRaiseHand(false);
            } else {
                userPresenter.requestForbidRaiseHand(true);
            }
        });
        // Asks the presenter for the current forbid state, which comes back through
        // notifyForbidHandUp; skipped when no presenter is set yet.
        if(userPresenter!=null) {
            userPresenter.getForbidRaiseHandUp();
        }
        return view;
    }

    void agreeSpeakApply(String uid) {
        userPresenter.agreeSpeakApply(uid);
    }

    void disagreeSpeakApply(String uid) {
        userPresenter.disagreeSpeakApply(uid);
    }

    public void setPresenter(OnlineUserPresenter onlineUserPresenter) {
        userPresenter = onlineUserPresenter;
    }

    /**
     * The adapter exists only after onCreateView, so this must not be called before the view is
     * built.
     */
    public void notifyDataChange() {
        handsUpAdapter.notifyDataSetChanged();
    }

    public void notifyForbidHandUp(boolean forbidHandUp) {
        // Returns early when the fragment is detached, because the drawables below need its
        // context.
        if (getActivity() == null || getContext() == null) return;
        Drawable iconDrawable;
        // The button offers the opposite action: while raising is forbidden it shows the un-forbid
        // icon and text, and otherwise the forbid ones.
        if (forbidHandUp) {
            iconDrawable = ContextCompat.getDrawable(getContext(),R.drawable.ic_not_forbid_hand_up);
        } else {
            iconDrawable = ContextCompat.getDrawable(getContext(),R.drawable.ic_forbid_hand_up);
        }
        // The stored flag and the view changes are posted to the UI thread, so this method can be
        // called from any thread.
        getActivity().runOnUiThread(() -> {
            isForbidHandUp = forbidHandUp;
            recyclerView.setVisibility(forbidHandUp ? View.GONE : View.VISIBLE);
            showForbidHandsUp.setVisibility(forbidHandUp ? View.VISIBLE : View.GONE);
            btnForbidHandsUp.setText(forbidHandUp ? R.string.interactive_class_un_forbid_hands_up : R.string.interactive_class_forbid_hands_up);
            btnForbidHandsUp.setCompoundDrawablesWithIntrinsicBounds(null,iconDrawable,null,null);
            btnForbidHandsUp.invalidate();
        });
    }

    class HandsUpAdapter extends RecyclerView.Adapter<HandsUpAdapter.HandsUpViewHolder> {
        final HandsUpUserListFragment fragment = HandsUpUserListFragment.this;

        @NonNull
        @Override
        public HandsUpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hands_up_user, parent, false);
            return new HandsUpViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull HandsUpViewHolder holder, int position) {
            // A null user leaves the row as it is.
            IUserModel handsUpUser = userPresenter.getHandsUpUser(position);
            if (handsUpUser == null)
                return;
            holder.nameView.setText(handsUpUser.getName());
            // Without a context neither branch runs, so Glide is not called for a detached
            // fragment.
            if (!TextUtils.isEmpty(handsUpUser.getAvatar()) && getContext() != null)
                Glide.with(getContext()).asDrawable().load(AliCloudImageUtil.getRoundedAvatarUrl(handsUpUser.getAvatar(), 64)).into(holder.avatarView);
            else if (getContext() != null) {
                // Clearing any pending load before setting the default avatar keeps a late load
                // for the earlier user from replacing it.
                Glide.with(getContext()).clear(holder.avatarView);
                holder.avatarView.setImageResource(R.drawable.gc_win_ic_avatar);
            }
            // The listeners capture the bound user's id, and each rebind replaces them with the
            // current row's.
            holder.agreeView.setOnClickListener(view -> agreeSpeakApply(handsUpUser.getUserId()));
            holder.disagreeView.setOnClickListener(view1 -> disagreeSpeakApply(handsUpUser.getUserId()));
        }

        @Override
        public int getItemCount() {
            // The count is read from the presenter every time, so notifyDataChange has to follow
            // any change to it.
            return userPresenter.getHandsUpUserCount();
        }

        class HandsUpViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameView;
            ImageView agreeView;
            ImageView disagreeView;

            HandsUpViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.user_avatar_iv);
                nameView = itemView.findViewById(R.id.user_name_tv);
                agreeView = itemView.findViewById(R.id.agree_hand_up_iv);
                disagreeView = itemView.findViewById(R.id.disagree_hand_up_iv);
            }
        }
    }
}
