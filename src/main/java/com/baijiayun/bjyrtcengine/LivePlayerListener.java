/*
 * Passes LivePlayer callbacks on to a BJYRtcAdapter. It updates the adapter's camera state, closes
 * its sessions on dispose, and forwards errors, play and ready events to the adapter's event
 * observer when one is set.
 */
package com.baijiayun.bjyrtcengine;

import android.util.Log;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.LivePlayerObserver;

class LivePlayerListener implements LivePlayerObserver {
    final BJYRtcAdapter adapter;

    LivePlayerListener(BJYRtcAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void cameraSwitchDone(boolean bFront) {
        // The camera flag is updated even when no observer is set, so isFrontCamera stays
        // accurate.
        adapter.bFrontCamera = bFront;
        if (adapter.mRtcEventObserver != null) {
            adapter.mRtcEventObserver.onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode.BJY_PREVIEW_AFTER_SWITCH, adapter.bFrontCamera);
        }
    }

    @Override
    public void dispose() {
        Log.v("bjyrtc-BJYRtcAdapter", "--== receive LivePlayer dispose notify, close all sessions.");
        adapter.closeSessions();
    }

    @Override
    public void error(Errors errors) {
        if (adapter.mRtcEventObserver != null) {
            // DYNAMIC_ERROR is a single enum constant. Each error overwrites the code, description
            // and server code set by the previous one, and every observer gets the same object.
            BJYRtcErrors error = BJYRtcErrors.DYNAMIC_ERROR;
            error.setErrCode(errors.num);
            error.setErrDescription(errors.message);
            error.setServerErrCode(errors.remoteNum);
            adapter.mRtcEventObserver.onOccurError(error);
        }
    }

    @Override
    public void played() {
        if (adapter.mRtcEventObserver != null) {
            adapter.mRtcEventObserver.onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode.BJY_PREVIEW_ACCEPTED, 0);
        }
    }

    @Override
    public void ready() {
        Log.i("bjyrtc-BJYRtcAdapter", "##### Liveplayer is ready");
        if (adapter.mRtcEventObserver != null) {
            adapter.mRtcEventObserver.onEngineReady();
        }
    }
}
