/*
 * Turns phone call state changes into pause and resume calls on the engine's adapter and records
 * whether a call is active. It then reports that flag to the engine observer.
 */
package com.baijiayun.bjyrtcengine;

import android.util.Log;

import com.baijiayun.bjyrtcengine.Tools.AppRTCPhoneListener;

class PhoneCallStateHandler implements AppRTCPhoneListener.PhoneStateListener {
    final BJYRtcEngineImpl engine;

    PhoneCallStateHandler(BJYRtcEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void onPhoneStateChanged(AppRTCPhoneListener.PHONESTATE state) {
        Log.d("bjyrtc-BJYRtcEngineImpl","Receive phone call state changed: "+state);
        // States other than hangup and connect leave mPhoneCallIned unchanged, but the observer
        // below is still told the current value.
        if(engine.mEngineAdapter != null) {
            if(state == AppRTCPhoneListener.PHONESTATE.PHONE_STATE_HANGUP) { // Leave
                engine.mPhoneCallIned = false;
                engine.mEngineAdapter.phoneStateChanged(false);
            }
            else if(state == AppRTCPhoneListener.PHONESTATE.PHONE_STATE_CONNECT){ // incoming
                engine.mPhoneCallIned = true;
                engine.mEngineAdapter.phoneStateChanged(true);
            }
        }
        // The observer is notified even when there is no adapter, in which case the flag keeps its
        // previous value.
        if(engine.mObserver != null) {
            engine.mObserver.onPhoneStatus(engine.mPhoneCallIned);
        }
    }
}
