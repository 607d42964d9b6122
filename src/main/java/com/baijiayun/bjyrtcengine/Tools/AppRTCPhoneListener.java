/*
 * Turns the platform's call-state callbacks into three coarse phone states for one listener. The
 * last seen state is kept so repeated reports of the same state send nothing. The listener is told
 * only when the state really changes.
 */
package com.baijiayun.bjyrtcengine.Tools;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Call state listener: an answered or outgoing call is PHONE_STATE_CONNECT, the end of a call
 * (idle after off-hook or ringing) is PHONE_STATE_HANGUP, an incoming call is PHONE_STATE_RINGING.
 */
public class AppRTCPhoneListener extends android.telephony.PhoneStateListener {
    public enum PHONESTATE {
        PHONE_STATE_RINGING, PHONE_STATE_CONNECT, PHONE_STATE_HANGUP
    }

    public interface PhoneStateListener {
        void onPhoneStateChanged(PHONESTATE state);
    }

    private final Context mContext;
    private final PhoneStateListener mListener;
    /**
     * Starts idle, so an idle report before any call is taken as no change and sends no hang-up.
     */
    private int mLastState = TelephonyManager.CALL_STATE_IDLE;

    public AppRTCPhoneListener(Context context, PhoneStateListener listener) {
        super();
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        // The state is stored even when there is no listener, so a listener-less object still
        // tracks changes; a repeat, for example off-hook then off-hook, sends nothing.
        if (state == mLastState || mListener == null) {
            mLastState = state;
            return;
        }
        mLastState = state;
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                mListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_RINGING);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                mListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_CONNECT);
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                mListener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_HANGUP);
                break;
            // Any state outside the three known ones is stored but sends nothing.
            default:
                break;
        }
    }
}
