/*
 * Handles gestures on ungrouped rows for GroupManageWindow. A long press readies a drag. It sets
 * isLongPress and the origin point, fills a floating copy of the row with the user's avatar and
 * name, tags that copy with the user, and adds it to the window's root at the row's place.
 * DragItemTouchListener then moves and drops this copy. Tap selections are published on the
 * UngroupSelectedList subject.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.List;

/**
 * 未分组用户item长按，点击事件
 */
class UngroupUserEventListener implements UngroupUserAdapter.OnUserEventListener {

    final GroupManageWindow window;
    final Context context;
    final UngroupUserAdapter adapter;

    UngroupUserEventListener(GroupManageWindow window, Context context, UngroupUserAdapter adapter) {
        this.window = window;
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public void onUserLongClick(View itemView, int position, float dx, float dy, float x, float y) {
        Log.d("分组", "长按item的位置= " + position + "...." + "x=" + itemView.getX() + "...." + "y=" + itemView.getY());
        //长按之后设置为true
        window.isLongPress = true;
        // The press point becomes the base from which move events measure their deltas.
        window.originX = x;
        window.originY = y;

        // Inflated only once and reused for later drags.
        if (window.dragingItemView == null) {
            window.dragingItemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_group_window_user, null);
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(context.getResources().getColor(R.color.interactive_class_half_white));
        drawable.setCornerRadius(DisplayUtils.dip2px(context, 4.0f));
        // A half-white fill with 4dp rounded corners sets the floating copy apart from the list
        // rows.
        window.dragingItemView.setBackgroundDrawable(drawable);

        IUserModel userModel = adapter.getData().get(position);
        // The tag is what DragItemTouchListener reads on release to learn which user to move.
        window.dragingItemView.setTag(userModel);
        AppCompatImageView ivHead = (AppCompatImageView) window.dragingItemView.findViewById(R.id.item_group_window_iv_head);
        TextView tvName = (TextView) window.dragingItemView.findViewById(R.id.item_group_window_tv_name);

        Glide.with(context.getApplicationContext())
                .load(userModel.getAvatar())
                .apply(RequestOptions.circleCropTransform())
                .into(ivHead);
        tvName.setText(userModel.getName());

        //设置拖动view的大小和margin
        window.params.width = itemView.getMeasuredWidth();
        window.params.height = itemView.getMeasuredHeight();
        window.params.leftMargin = (int) dx;
        window.params.topMargin = (int) dy;
        //把拖动的view添加到parent中
        ((ViewGroup) window.view).addView(window.dragingItemView, window.params);
    }

    @Override
    public void onUserSelected(List<IUserModel> selectedUser) {
        // Subscribers receive the adapter's live selection list itself.
        window.iRouter.getSubjectByKey(EventKey.UngroupSelectedList).onNext(selectedUser);
    }
}
