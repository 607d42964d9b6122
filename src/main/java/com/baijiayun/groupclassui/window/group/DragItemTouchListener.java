/*
 * Lets a long-pressed ungrouped user be dragged as a floating copy and, on release, drops that
 * user into the grouped list item under the finger. It shares its state with GroupManageWindow.
 * isLongPress is set by the long-press handler and decides whether this listener takes over the
 * list's touches. originX/originY and params track where the floating view sits, and
 * dragingItemView carries the dragged IUserModel as its tag. A long press must therefore come
 * first, so that the view and origin exist before move and up events act on them.
 */
package com.baijiayun.groupclassui.window.group;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * 用于拖拽效果的touch监听器
 */
class DragItemTouchListener implements RecyclerView.OnItemTouchListener {

    final GroupManageWindow window;
    final UngroupUserAdapter adapter;

    DragItemTouchListener(GroupManageWindow window, UngroupUserAdapter adapter) {
        this.window = window;
        this.adapter = adapter;
    }

    /**
     * Returning true while isLongPress is set sends the rest of the gesture to onTouchEvent
     * instead of to the rows' own touch listeners.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // 长按时拦截touchEvent
        return window.isLongPress;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        Log.d("分组", "onTouchEvent: " + e.getRawX() + "..." + e.getRawY());
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                //抬起手指之后取消长按
                window.isLongPress = false;
                //将拖动的item隐藏
                window.hideDragView();
                //根据当前抬起的位置找到目标分组，把拖动的数据加入该分组，然后从adapter的数据中删除
                int[] groupedLocation = new int[2];
                window.rvGrouped.getLocationOnScreen(groupedLocation);
                // findChildViewUnder expects coordinates relative to the list, so the raw screen
                // point is shifted by the list's on-screen origin; e.g. a release at raw (500,
                // 300) over a list placed at (400, 100) looks up (100, 200).
                View targetView = window.rvGrouped.findChildViewUnder(e.getRawX() - groupedLocation[0], e.getRawY() - groupedLocation[1]);
                // A release outside every grouped item leaves the user in the ungrouped list; the
                // floating view has already been hidden above.
                if (null != targetView) {
                    int targetPosition = window.rvGrouped
                            .getChildAdapterPosition(targetView);
                    IUserModel model = (IUserModel) window.dragingItemView.getTag();
                    window.groupedUserAdapter.updateViewPager(targetPosition, model);
                    adapter.removeData(model);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (null != window.dragingItemView) {
                    //根据手指移动计算手指在x和y轴移动的距离
                    window.params.leftMargin += (int) (e.getRawX() - window.originX);
                    window.params.topMargin += (int) (e.getRawY() - window.originY);
                    //设置布局参数
                    window.dragingItemView.setLayoutParams(window.params);
                    //重置x和y轴的位置
                    window.originX = e.getRawX();
                    window.originY = e.getRawY();
                }
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
