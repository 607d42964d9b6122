/*
 * Turns a tap on a share target into a ShareResult, hands it to the dialog's share listener, and
 * then closes the dialog.
 */
package com.baijiayun.groupclassui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baijiayun.groupclassui.expression.ShareResult;
import com.baijiayun.groupclassui.util.ShareGroupClassModel;
import com.baijiayun.livecore.utils.LPRecyclerItemClickSupport;

/** Share dialog item click --> Callback location */
class ShareItemClickListener implements LPRecyclerItemClickSupport.OnItemClickListener{

    final ShareDialog dialog;

    ShareItemClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        if (dialog.mOnShareListener == null) {
            return;
        }
        ShareResult shareResult = new ShareResult();
        ShareGroupClassModel model = dialog.mlist.get(position);
        shareResult.type = model.getShareType();
        // Title and content get the same text, a headline with the report owner's name in quotes;
        // the image is the report's image URL and the link is the dialog's current link.
        shareResult.content = shareResult.title = "重磅! \"" + dialog.mExpReportListItem.userName + "\"表情报告来袭";
        shareResult.imgUrl = dialog.mExpReportListItem.expUrl;
        shareResult.link = dialog.mUrl;
        dialog.mOnShareListener.onShareClicked(dialog.context, shareResult);
        dialog.dismiss();
    }
}
