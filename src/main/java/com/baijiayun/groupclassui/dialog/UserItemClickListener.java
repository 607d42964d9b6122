/*
 * Click handler for ShareUserListDialog rows that reads the dialog's adapter and load listener
 * directly and ends every tap by dismissing the dialog.
 */
package com.baijiayun.groupclassui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiayun.groupclassui.model.ShareExpReportListModel;
import com.baijiayun.livecore.utils.LPRecyclerItemClickSupport;

/**
 * 列表点击时，若选中的不是当前用户，则把用户编号交给上层去加载。
 */
class UserItemClickListener implements LPRecyclerItemClickSupport.OnItemClickListener {

    final ShareUserListDialog dialog;

    UserItemClickListener(ShareUserListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        // With no adapter, an empty list or no listener there is nothing to load, so the tap only
        // closes the dialog.
        if (dialog.adapter == null || dialog.adapter.getItemCount() <= 0 || dialog.mOnShareUserLoadListener == null) {
            dialog.dismiss();
            return;
        }
        ShareExpReportListModel.ExpReportListItem item = dialog.adapter.userList.get(position);
        // The comparison is by userNumber, so tapping the highlighted row never triggers a reload.
        if (!item.userNumber.equals(dialog.adapter.currentItem.userNumber)) {
            dialog.mOnShareUserLoadListener.onLoad(item.userNumber);
        }
        dialog.dismiss();
    }
}
