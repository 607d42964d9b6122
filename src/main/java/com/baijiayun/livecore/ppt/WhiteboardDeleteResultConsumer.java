/*
 * Reports a whiteboard-delete result to PPTView as state message 2: -1 sends a failure with a
 * localized error text, any other code a success carrying the code as text; nothing is sent
 * without a state listener.
 */
package com.baijiayun.livecore.ppt;

import com.baijiayun.livecore.R;

import io.reactivex.functions.Consumer;

class WhiteboardDeleteResultConsumer implements Consumer {
    final PPTView pptView;

    WhiteboardDeleteResultConsumer(PPTView pptView) {
        this.pptView = pptView;
    }

    public void handleDeleteResult(Integer reusltCode) {
        if (pptView.mPPTStateListener == null) {
            return;
        }
        if (reusltCode == -1) {
            pptView.sendPPTStateMessage(2, false, pptView.getResources().getString(R.string.string_code_ppt_whiteboard_error_delete));
        } else {
            pptView.sendPPTStateMessage(2, true, String.valueOf(reusltCode));
        }
    }

    @Override
    public void accept(Object o) {
        // The emitted item is cast to Integer before handling.
        handleDeleteResult((Integer) o);
    }
}
