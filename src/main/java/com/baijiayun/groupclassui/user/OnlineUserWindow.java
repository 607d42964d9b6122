/*
 * Floating window that hosts the hands-up and all-online-user tabs over one shared
 * OnlineUserPresenter, and acts as that presenter's listener. onCreateView inflates the layout
 * and, through initView, creates and subscribes the presenter, builds both fragments and labels
 * the tabs with live counts. Presenter events then update those labels and tell the matching
 * fragment to refresh. A seat-full notice covers the window and disables its content until it is
 * dismissed. onDestroy tears down the presenter, the fragments and the context reference.
 */
package com.baijiayun.groupclassui.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.window.BaseWindow;

import java.util.Objects;

public class OnlineUserWindow extends BaseWindow implements IUserInteractionListener {
    /*--- 在线列表 Start ---*/
    TabLayout.Tab onlineUserTab;
    private TextView handsUpTabTv;
    private TextView onlineUserTabTv;
    private TextView onlineUserCountTv;
    private ImageView closeIv;
    private LinearLayout allWindowContainer;
    /**
     * Package-visible because SeatFullDismissClickListener reads these fields, and onlineUserTab,
     * directly.
     */
    AllOnlineUserListFragment onlineUserListFragment;
    HandsUpUserListFragment handsUpUserListFragment;
    private OnlineUserPresenter onlineUserPresenter;
    private Context context;
    /*--- 在线列表 End ---*/

    @SuppressLint("ClickableViewAccessibility")
    public OnlineUserWindow(Context context) {
        super(context);
        // Kept to reach the activity's FragmentManager and string resources. It is cleared in
        // onDestroy, after which removeAllFragment returns at once.
        this.context = context;
        // 拦截所有触摸事件
        getView().setOnTouchListener((v, event) -> true);
    }

    private void initView(Context context, View root) {
        ViewPager viewPager = root.findViewById(R.id.online_user_viewpager);
        TabLayout tabLayout = root.findViewById(R.id.user_tab);
        onlineUserCountTv = root.findViewById(R.id.user_list_tv);
        // The presenter is created, given the router and subscribed before the fragments receive
        // it, so its events can already reach this window's notify methods.
        onlineUserPresenter = new OnlineUserPresenter(this);
        onlineUserPresenter.setRouter(iRouter);
        onlineUserPresenter.subscribe();
        onlineUserListFragment = AllOnlineUserListFragment.newInstance();
        onlineUserListFragment.setPresenter(onlineUserPresenter);
        handsUpUserListFragment = HandsUpUserListFragment.newInstance();
        handsUpUserListFragment.setPresenter(onlineUserPresenter);
        // The context must be an AppCompatActivity, because its support FragmentManager hosts the
        // pager's fragments.
        OnlineUserPagerAdapter pagerAdapter = new OnlineUserPagerAdapter(this, ((AppCompatActivity) context).getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Tab 0 is the hands-up list and tab 1 the online list, so this order has to match the
        // page order of OnlineUserPagerAdapter. Each tab gets a custom view whose text shows its
        // current count.
        TabLayout.Tab handsUpTabView = tabLayout.getTabAt(0);
        onlineUserTab = tabLayout.getTabAt(1);
        if (handsUpTabView != null) {
            handsUpTabView.setCustomView(R.layout.user_dialog_tab_left_item);
            handsUpTabTv = Objects.requireNonNull(handsUpTabView.getCustomView()).findViewById(R.id.left_tab_tv);
            handsUpTabTv.setText(context.getString(R.string.hands_up_user, onlineUserPresenter.getHandsUpUserCount()));
        }
        if (onlineUserTab != null) {
            onlineUserTab.setCustomView(R.layout.user_dialog_tab_right_item);
            onlineUserTabTv = Objects.requireNonNull(onlineUserTab.getCustomView()).findViewById(R.id.right_tab_tv);
            onlineUserTabTv.setText(context.getString(R.string.all_online_user, onlineUserPresenter.getAllUserCount()));
        }
        onlineUserCountTv.setText(context.getString(R.string.online_user_count, onlineUserPresenter.getAllUserCount()));
        closeIv = root.findViewById(R.id.online_user_close_iv);
        closeIv.setOnClickListener(v -> onlineUserPresenter.closeWindow());
    }

    private void removeAllFragment() {
        if (context == null) {
            return;
        }
        // Removes every fragment in the activity's support FragmentManager, not only the two
        // created here. commitAllowingStateLoss avoids the exception a plain commit throws once
        // the activity has saved its state.
        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null) {
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void notifyCurrentSeatFull() {
        // Shows the seat-full notice and a foreground cover, and disables each direct child of the
        // window container. SeatFullDismissClickListener hides the two views again.
        getView().findViewById(R.id.dialog_show_cur_seat_full).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.dialog_online_foreground).setVisibility(View.VISIBLE);
        for (int i = 0; i < allWindowContainer.getChildCount(); i++) {
            allWindowContainer.getChildAt(i).setEnabled(false);
        }
    }

    @Override
    public void notifyForbidHandUp(boolean forbid) {
        handsUpUserListFragment.notifyForbidHandUp(forbid);
    }

    @Override
    public void notifyForbidStatus() {
        onlineUserListFragment.notifyDataChange();
    }

    @Override
    public void notifyHandsUpUserDataSetChange() {
        // The hands-up tab label and the list are both refreshed from the presenter's live apply
        // list.
        handsUpTabTv.setText(context.getString(R.string.hands_up_user, onlineUserPresenter.getHandsUpUserCount()));
        handsUpTabTv.setText(context.getString(R.string.hands_up_user, onlineUserPresenter.getHandsUpUserCount()));
        handsUpUserListFragment.notifyDataChange();
    }

    @Override
    public void notifyOnlineUserDataSetChange() {
        // The header and the tab show the same room-wide user count, and the fragment then
        // re-reads its lists.
        onlineUserCountTv.setText(context.getString(R.string.online_user_count, onlineUserPresenter.getAllUserCount()));
        onlineUserTabTv.setText(context.getString(R.string.all_online_user, onlineUserPresenter.getAllUserCount()));
        onlineUserListFragment.notifyDataChange();
    }

    @Override
    protected View onCreateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_online_user, null);
        initView(context, view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A bottom margin equal to the navigation bar height keeps the window above the system
        // navigation bar.
        params.bottomMargin = DisplayUtils.getNavigationBarHeight((AppCompatActivity) context);
        // allWindowContainer is only assigned after initView has run, and notifyCurrentSeatFull
        // iterates over it.
        allWindowContainer = view.findViewById(R.id.interactive_all_online_window_container);
        view.findViewById(R.id.dialog_btn_set_on).setOnClickListener(new SeatFullDismissClickListener(this));
        view.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new CancelClickListener(this));
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed first, so no further events are forwarded to the fragments
        // that are removed and nulled next.
        onlineUserPresenter.destroy();
        removeAllFragment();
        onlineUserListFragment = null;
        handsUpUserListFragment = null;
        context = null;
    }

    /**
     * Empty: this window takes no action for these two listener callbacks.
     */
    @Override
    public void notifyActiveUserDataChange() {

    }

    @Override
    public void notifySpeakApplyResult() {

    }
}
