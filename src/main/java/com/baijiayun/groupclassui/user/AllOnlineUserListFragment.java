/*
 * Shows two lists of online users, those who are up and those who are down, switched by two header
 * buttons. It implements the user actions by sending each one to the presenter. setPresenter must
 * run before onCreateView, because it builds both adapters that the view then attaches.
 * notifyDataChange refreshes the header counts and both lists, and onDestroy drops the adapters
 * and the presenter.
 */
package com.baijiayun.groupclassui.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.LinearLayoutWrapManager;
import com.baijiayun.livecore.models.imodels.IUserModel;

public class AllOnlineUserListFragment extends Fragment implements IUserContract {

    RecyclerView activeUserRv, unActiveUserRv;
    private TextView activeUserTextView, unActiveUserTextView;
    private LinearLayout activeUserLayout, unActiveUserLayout;
    private ActiveUserRecyclerViewAdapter activeUserAdapter;
    private UnActiveUserRecyclerViewAdapter unActiveUserAdapter;
    private OnlineUserPresenter onlineUserPresenter;

    public static AllOnlineUserListFragment newInstance() {
        return new AllOnlineUserListFragment();
    }

    public AllOnlineUserListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.interactive_fragment_online_list, container, false);
        // Set the adapter
        Context context = view.getContext();
        activeUserTextView = view.findViewById(R.id.interactive_class_online_up_text);
        unActiveUserTextView = view.findViewById(R.id.interactive_class_online_down_text);
        activeUserRv = view.findViewById(R.id.interactive_up_online_list);
        activeUserRv.setLayoutManager(new LinearLayoutWrapManager(context));
        // activeUserAdapter is null here unless setPresenter ran first.
        activeUserRv.setAdapter(activeUserAdapter);

        activeUserLayout = view.findViewById(R.id.interactive_class_active_user_button);
        unActiveUserLayout = view.findViewById(R.id.interactive_class_un_active_user_button);

        // Choosing the up list selects its header, clears the other header and shows only that
        // list.
        activeUserLayout.setOnClickListener(v -> {
            activeUserTextView.setSelected(true);
            unActiveUserTextView.setSelected(false);
            showActiveUser();
        });
        // unActiveUserRv is read only when tapped, and it is assigned further down before the view
        // is returned.
        unActiveUserLayout.setOnClickListener(v -> {
            activeUserTextView.setSelected(false);
            unActiveUserTextView.setSelected(true);
            activeUserRv.setVisibility(View.GONE);
            unActiveUserRv.setVisibility(View.VISIBLE);
        });

        unActiveUserRv = view.findViewById(R.id.interactive_down_online_list);

        unActiveUserRv.setLayoutManager(new LinearLayoutWrapManager(context));
        unActiveUserRv.setAdapter(unActiveUserAdapter);
        // Needs the presenter, because the header counts are read from it.
        notifyDataChange();
        return view;
    }

    /**
     * Only swaps list visibility; header selection stays as it is.
     */
    public void showActiveUser() {
        activeUserRv.setVisibility(View.VISIBLE);
        unActiveUserRv.setVisibility(View.GONE);
    }

    @Override
    public void upOrDownSeatContainer(IUserModel user, boolean isUp) {
        onlineUserPresenter.upOrDownFromSeatContainer(user, isUp);
    }

    @Override
    public void forbidChat(IUserModel user) {
        onlineUserPresenter.forbidChat(user);
    }

    /**
     * Headers show the up and down counts through format strings, then both lists fully refresh.
     * Before the pager attaches the fragment it does nothing: onCreateView fills them then.
     */
    public void notifyDataChange() {
        if (getActivity() == null) return;
        activeUserTextView.setText(getString(R.string.active_user, onlineUserPresenter.getUpUserCount()));
        unActiveUserTextView.setText(getString(R.string.un_active_user, onlineUserPresenter.getDownUserCount()));
        activeUserAdapter.notifyDataSetChanged();
        unActiveUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void unForbidChat(IUserModel user) {
        onlineUserPresenter.unForbidChat(user);
    }

    @Override
    public void kickUserOut(String userId, String userName) {
        // The user name is taken to fit the interface, but only the id reaches the presenter.
        onlineUserPresenter.kickOutUser(userId);
    }

    /**
     * Creates new adapters, so a view that already exists keeps the old ones until it is built
     * again.
     */
    public void setPresenter(OnlineUserPresenter onlineUserPresenter) {
        this.onlineUserPresenter = onlineUserPresenter;
        activeUserAdapter = new ActiveUserRecyclerViewAdapter(this.onlineUserPresenter, this);
        unActiveUserAdapter = new UnActiveUserRecyclerViewAdapter(this.onlineUserPresenter, this);
    }

    @Override
    public void onDestroy() {
        // Nulls the references so the fragment holds no presenter after destroy; setPresenter must
        // run again before the fragment is reused.
        super.onDestroy();
        activeUserAdapter = null;
        unActiveUserAdapter = null;
        onlineUserPresenter = null;
    }
}
