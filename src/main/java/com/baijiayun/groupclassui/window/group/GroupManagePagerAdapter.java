/*
 * Pages one group's members through a ViewPager, five per page and at most three pages, and tracks
 * which member views have been tapped. The adapter keeps the list it was given and changes it in
 * place, then calls notifyDataSetChanged. getItemPosition answers POSITION_NONE, so every page is
 * rebuilt from the list and the current selection is dropped at the same time. Each tap toggles a
 * member in selectedUsers and passes that same list to the OnSelectedListener.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;

public class GroupManagePagerAdapter extends PagerAdapter {
    private List<IUserModel> groupUsers;
    private List<IUserModel> selectedUsers;
    private Context context;
    private ViewPager mViewPager;
    public GroupManagePagerAdapter(Context context, List<IUserModel> groupUsers) {
        this.context = context;
        this.groupUsers = groupUsers;
        selectedUsers = new ArrayList<>();
    }

    /**
     * Maps a page to a slice of groupUsers: page 0 is indices 0–4, page 1 is 5–9, and page 2 runs
     * from 10 to the end with no cap. With 12 users, pages 0 and 1 get 5 each and page 2 gets 2.
     * Slices are subList views of groupUsers, not copies.
     */
    private List<IUserModel> getUsers(@IntRange(from = 0, to = 2) int position) {
        List<IUserModel> list = new ArrayList<>();
        switch (position) {
            case 0:
                if (groupUsers.size() <= 5) {
                    list = groupUsers;
                }
                if (groupUsers.size() > 5) {
                    list = groupUsers.subList(0, 5);
                }
                break;
            case 1:
                if (groupUsers.size() <= 10) {
                    list = groupUsers.subList(5, groupUsers.size());

                }
                if (groupUsers.size() > 10) {
                    list = groupUsers.subList(5, 10);
                }
                break;
            case 2:
                list = groupUsers.subList(10, groupUsers.size());
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * 添加用户
     */
    public void addData(IUserModel userModel) {
        if (groupUsers == null | userModel == null) return;
        groupUsers.add(userModel);
        notifyDataSetChanged();
    }

    /**
     * 添加用户
     */
    public void addData(List<IUserModel> users) {
        if (groupUsers == null | users == null) return;
        groupUsers.addAll(users);
        notifyDataSetChanged();
    }

    public void bindToViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.setAdapter(this);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (groupUsers == null) {
            return 0;
        }
        // Page count follows getUsers. 0 users give 0 pages, 1–5 give 1, 6–10 give 2, and 11 or
        // more give 3; for example, 11 users make 3 pages with one user on the last.
        if (groupUsers.size() > 10) return 3;
        else if (groupUsers.size() > 5) return 2;
        else if (groupUsers.size() > 0) return 1;
        else return 0;
    }

    public int getCurrentItem() {
        // Returns -1 until bindToViewPager has stored a pager.
        if (mViewPager == null) return -1;
        return mViewPager.getCurrentItem();
    }

    public List<IUserModel> getGroupUsers() {
        return groupUsers;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Rebuilt pages come back with no selected views, so the selection list is emptied to
        // match. Anyone holding this list sees it empty.
        selectedUsers.clear();
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_manage_window_viewpager, container, false);
        LinearLayout linearLayout = view.findViewById(R.id.item_group_manage_window_viewpager_ll);
        List<IUserModel> users = getUsers(position);
        for (int i = 0; i < users.size(); i++) {
            View userView = LayoutInflater.from(context).inflate(R.layout.item_group_window_user, null);
            TextView name = userView.findViewById(R.id.item_group_window_tv_name);
            AppCompatImageView head = userView.findViewById(R.id.item_group_window_iv_head);
            int finalI = i;
            name.setText(users.get(i).getName());
            // Avatars load through the application context, so the request is not tied to an
            // activity's lifecycle.
            Glide.with(context.getApplicationContext()).load((users.get(i).getAvatar()))
                    .apply(RequestOptions.circleCropTransform()).into(head);

            userView.setOnClickListener(v -> {
                //选择多个人加入不同的组
                userView.setSelected(!userView.isSelected());
                // Selection follows the view's toggled selected state, so a second tap removes the
                // user again. The listener receives the live selectedUsers list, not a copy.
                if (userView.isSelected()) {
                    selectedUsers.add(users.get(finalI));
                } else if (selectedUsers.size() > 0) {
                    selectedUsers.remove(users.get(finalI));
                }
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(selectedUsers);
                }
            });
            linearLayout.addView(userView);
        }
        container.addView(view);
        return view;
    }

    /**
     * 移除用户
     */
    public void removeData(List<IUserModel> users) {
        if (groupUsers == null | users == null) return;
        // removeAll drops every element equal to one in users, from the list that was passed to
        // the constructor.
        groupUsers.removeAll(users);
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private OnSelectedListener onSelectedListener;

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public interface OnSelectedListener {
        void onSelected(List<IUserModel> selectedUsers);
    }

}
