/*
 * Click handler for the remarks button. It updates the button icon and the remarks text, then
 * flips the window's mRemarksEnable flag. Turning remarks off hides the text; turning them on
 * shows it only if the current page has remark text. Because the flag flips last, each branch
 * tests the state before the click.
 */
package com.baijiayun.groupclassui.window.ppt;

import android.text.TextUtils;
import android.view.View;

import com.baijiayun.groupclassui.R;

class RemarksToggleListener implements View.OnClickListener {
    final PPTWindow pptWindow;

    RemarksToggleListener(PPTWindow pptWindow) {
        this.pptWindow = pptWindow;
    }

    @Override
    public void onClick(View view) {
        if (pptWindow.mRemarksEnable) {
            pptWindow.mWindowPptRemarks.setImageDrawable(pptWindow.mContext.getResources().getDrawable(R.drawable.iv_remarks_nor));
            pptWindow.mWindowRemarksInfo.setVisibility(View.INVISIBLE);
        } else {
            pptWindow.mWindowPptRemarks.setImageDrawable(pptWindow.mContext.getResources().getDrawable(R.drawable
                    .iv_remarks_select));
            if (pptWindow.mWindowRemarksInfo.getText() != null
                    && !TextUtils.isEmpty(pptWindow.mWindowRemarksInfo.getText().toString())) {
                pptWindow.mWindowRemarksInfo.setVisibility(View.VISIBLE);
            } else {
                pptWindow.mWindowRemarksInfo.setVisibility(View.INVISIBLE);
            }
        }
        pptWindow.mRemarksEnable = pptWindow.mRemarksEnable ? false : true;
    }
}
