/*
 * Reports where the teacher's blackboard scroll came to rest. It sends the position as a document
 * update for doc "0", page 0, carrying the ratio in scrollTop. Other users' scrolls send nothing.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.widget.ScrollView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocUpdateExtraModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;

class DocScrollListener implements BlackboardScrollView.ScrollViewListener {
    final BlackImageWindow window;

    DocScrollListener(BlackImageWindow window) {
        this.window = window;
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onScrollStopped(float ratio) {
        // The null check covers a window that has been destroyed, since onDestroy clears iRouter.
        if (null != window.iRouter && window.iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            LPResRoomDocUpdateModel resRoomDocUpdateModel = new LPResRoomDocUpdateModel();
            resRoomDocUpdateModel.docId = "0";
            LPDocUpdateExtraModel docUpdateExtraModel = new LPDocUpdateExtraModel();
            docUpdateExtraModel.page = 0;
            docUpdateExtraModel.step = 0;
            // The ratio goes out as its decimal string, e.g. 0.25 becomes "0.25".
            docUpdateExtraModel.scrollTop = String.valueOf(ratio);
            resRoomDocUpdateModel.docUpdateExtraModel = docUpdateExtraModel;
            window.iRouter.getLiveRoom().getDocListVM().requestDocUpdate(resRoomDocUpdateModel);
        }
    }

}
