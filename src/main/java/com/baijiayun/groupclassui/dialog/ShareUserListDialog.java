/*
 * Bottom-anchored dialog that lists users who have expression reports, highlights the one shown
 * now, and reports a different pick upward by user number. Callers fill it through setAllUser and
 * setCurrUserItem, which only replace adapter fields. show then refreshes the list.
 * UserItemClickListener reads the adapter and load listener directly to decide whether to call
 * onLoad, and destory detaches that click handling.
 */
package com.baijiayun.groupclassui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.expression.ExpressionReportingAvtivity;
import com.baijiayun.groupclassui.model.ShareExpReportListModel;
import com.baijiayun.livecore.utils.LPRecyclerItemClickSupport;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShareUserListDialog extends Dialog {

    private RecyclerView mRlGcUserList;
    private ImageView mIvGcUserListCancle;
    private Context mContext;
    /**
     * Created in the constructor rather than in onCreate, so setAllUser and setCurrUserItem can be
     * called before the dialog is first shown.
     */
    ShareUserListDialog.UserListAdapter adapter;
    private View localView;
    OnShareUserLoadListener mOnShareUserLoadListener;

    /**
     * -1 and -2 are match-parent width and wrap-content height for the window; setLayout replaces
     * them.
     */
    private int mWidth = -1;
    private int mHeight = -2;

    private void initView() {
        mIvGcUserListCancle = findViewById(R.id.iv_gc_user_list_cancle);
        mRlGcUserList = findViewById(R.id.rl_gc_user_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRlGcUserList.setLayoutManager(linearLayoutManager);
        mRlGcUserList.setAdapter(adapter);

        mIvGcUserListCancle.setOnClickListener(v -> dismiss());

        LPRecyclerItemClickSupport.addTo(mRlGcUserList).setOnItemClickListener(new UserItemClickListener(this));
    }

    public ShareUserListDialog(@NonNull Context context, OnShareUserLoadListener onShareUserLoadListener) {
        super(context);
        this.mContext = context;
        adapter = new UserListAdapter();
        this.mOnShareUserLoadListener = onShareUserLoadListener;
    }

    public void destory() {
        if (mRlGcUserList != null)
            LPRecyclerItemClickSupport.removeFrom(mRlGcUserList);
    }

    public interface OnShareUserLoadListener {
        /**
         * Receives the user number of a newly chosen user so the caller can load that user's
         * report.
         */
        void onLoad(String key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.share_animation_group_class);

        localView = ((ExpressionReportingAvtivity) mContext).getLayoutInflater().inflate(R.layout.dialog_share_user_list_group_class, null);
        setContentView(localView);
        // Applied after setContentView so that a size stored by setLayout before the first show is
        // used.
        getWindow().setLayout(mWidth, mHeight);
        initView();
    }


    /**
     * A null map clears the list, which the adapter then shows as empty; no refresh happens here.
     */
    public ShareUserListDialog setAllUser(ConcurrentHashMap<String, ShareExpReportListModel.ExpReportListItem[]> items) {
        if (items == null) {
            adapter.userList = null;
            return this;
        }
        ArrayList<ShareExpReportListModel.ExpReportListItem> list = new ArrayList<>();
        for (Map.Entry<String, ShareExpReportListModel.ExpReportListItem[]> entry : items.entrySet()) {
            // Only the first report in each user's array goes into the list, so every array must
            // hold at least one item. The list follows the map's iteration order: for entries
            // a->[x1,x2] and b->[y1], the list holds x1 and y1 in whatever order the map yields
            // them.
            list.add(entry.getValue()[0]);
        }
        adapter.userList = list;
        return this;
    }

    public ShareUserListDialog setCurrUserItem(ShareExpReportListModel.ExpReportListItem item) {
        // The adapter uses this item to highlight the matching row, and the click listener uses it
        // to skip reloading the same user, so it must be set before rows bind or are tapped.
        adapter.currentItem = item;
        return this;
    }

    public void setLayout(int width, int height) {
        mWidth = width;
        mHeight = height;
        getWindow().setLayout(mWidth, mHeight);
    }


    @Override
    public void show() {
        super.show();
        // The setters change adapter data without notifying it, so each show rebinds every row
        // from the latest list and current user.
        adapter.notifyDataSetChanged();
    }

    class UserListAdapter extends RecyclerView.Adapter<UserViewHolder> {
        public ArrayList<ShareExpReportListModel.ExpReportListItem> userList;
        public ShareExpReportListModel.ExpReportListItem currentItem;

        private UserListAdapter() {
        }

        @Override
        public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
            ShareExpReportListModel.ExpReportListItem expReportListItem = userList.get(position);

            // Rows match by userNumber rather than by object identity, so a copy of the current
            // item still gets the highlight background and the visible state icon.
            if (expReportListItem.userNumber.equals(currentItem.userNumber)) {
                holder.itemLayout.setBackgroundColor(Color.parseColor("#FFF6FBFF"));
                holder.stateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.itemLayout.setBackgroundColor(Color.WHITE);
                // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned across
                // rows.
                holder.stateIcon.setVisibility(View.INVISIBLE);
            }

            holder.titleView.setText(expReportListItem.userName);

        }

        @Override
        public int getItemCount() {
            return userList == null ? 0 : userList.size();
        }

        @NonNull
        @Override
        public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gc_share_user_list, parent, false);
            UserViewHolder shareViewHolder = new UserViewHolder(view);
            return shareViewHolder;
        }
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {
        private ImageView stateIcon;
        private TextView titleView;
        private RelativeLayout itemLayout;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_gc_item_user_list);
            stateIcon = itemView.findViewById(R.id.iv_gc_item_user_list_state);
            titleView = itemView.findViewById(R.id.tv_gc_item_user_list_title);
        }
    }

}
