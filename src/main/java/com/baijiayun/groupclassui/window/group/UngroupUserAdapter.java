/*
 * Shows ungrouped users with name and round avatar, and turns touches on each row into gestures: a
 * tap toggles selection, and a long press starts a drag. The selection is kept twice.
 * mSelectedUser lists the chosen users. selectedStateArray records the highlight per position, so
 * a rebound row shows its state again. Each tap hands the current selection list to
 * OnUserEventListener. Each long press hands over the row's screen position and the touch point.
 */
package com.baijiayun.groupclassui.window.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseRecyclerAdapter;
import com.baijiayun.groupclassui.base.BaseViewHolder;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 未分组的用户adapter
 */
public class UngroupUserAdapter extends BaseRecyclerAdapter<IUserModel> {

    private final static String TAG = BaseRecyclerAdapter.class.getCanonicalName();
    // 选中的数据和选中位置
    private List<IUserModel> mSelectedUser = new ArrayList<>();
    //选中状态的数组
    private SparseBooleanArray selectedStateArray = new SparseBooleanArray();
    private OnUserEventListener mOnUserEventListener;

    public UngroupUserAdapter(Context context) {
        super(context, R.layout.item_group_window_user);
    }

    /**
     * 清空选中状态
     */
    public void clearSelectState() {
        // Only the stored state is cleared; rows already on screen keep their highlight until they
        // are bound again.
        mSelectedUser.clear();
        selectedStateArray.clear();
    }

    public void setOnUserEventListener(OnUserEventListener onUserEventListener) {
        this.mOnUserEventListener = onUserEventListener;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void convert(BaseViewHolder holder, IUserModel item) {
        View rootView = holder.getRootView();
        // Positions never stored read as false, so new rows start unselected.
        rootView.setSelected(selectedStateArray.get(holder.getAdapterPosition()));

        // A fresh listener and detector are made on every bind, each holding the position at bind
        // time.
        UserGestureListener gestureListener = new UserGestureListener(rootView, holder.getAdapterPosition());
        GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(mContext.getApplicationContext(), gestureListener);
        rootView.setOnTouchListener((v, event) -> {
            gestureDetectorCompat.onTouchEvent(event);
            // Consuming every event keeps the row receiving the whole gesture sequence that the
            // detector needs to recognise taps and long presses.
            return true;
        });

        holder.setText(R.id.item_group_window_tv_name, item.getName());
        Glide.with(mContext.getApplicationContext())
                .load(item.getAvatar())
                .apply(RequestOptions.circleCropTransform())
                .into((ImageView) holder.getView(R.id.item_group_window_iv_head));
    }

    @Override
    protected boolean isEnableListener() {
        return false;
    }

    /**
     * Receives one row's gestures and acts on the position and view captured when the row was
     * bound.
     */
    class UserGestureListener extends GestureDetector.SimpleOnGestureListener {

        private int position;
        private View itemView;

        public UserGestureListener(View itemView, int position) {
            this.position = position;
            this.itemView = itemView;
            Log.d(TAG, "UserListGestureListener: " + position);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (null != mOnUserEventListener) {
                // Raw minus local coordinates give the row's top-left on screen; e.g. raw x 300
                // with local x 40 gives 260.
                mOnUserEventListener.onUserLongClick(itemView, position, (e.getRawX() - e.getX()), (e.getRawY() - e.getY()), e.getRawX(), e.getRawY());
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The view's selected flag is flipped first, and the list and array then follow the
            // new flag.
            itemView.setSelected(!itemView.isSelected());
            if (itemView.isSelected()) {
                mSelectedUser.add(getData().get(position));
                selectedStateArray.put(position, true);
            } else {
                // Removes the first entry equal to this user.
                mSelectedUser.remove(getData().get(position));
                selectedStateArray.put(position, false);
            }

            if (null != mOnUserEventListener) {
                mOnUserEventListener.onUserSelected(mSelectedUser);
            }
            return super.onSingleTapUp(e);
        }
    }

    public interface OnUserEventListener {
        /**
         * dx、dy为rawX与X、rawY与Y之间的差值，x、y为按下位置的raw坐标
         */
        void onUserLongClick(View itemView, int position, float dx, float dy, float x, float y);

        void onUserSelected(List<IUserModel> selectedUser);
    }
}
