/*
 * Turns TelephonyManager call-state callbacks into three PHONESTATE values for one listener,
 * passing on each change only once.
 */
package com.ixtavan.baijiashilian.liveplayer.tools;

import android.telephony.TelephonyManager;

/** Call state: off-hook is PHONE_STATE_CONNECT, ringing PHONE_STATE_RINGING, idle after a call PHONE_STATE_HANGUP. */
public class RtcPhoneListener extends android.telephony.PhoneStateListener {
    public enum PHONESTATE {
        PHONE_STATE_RINGING, PHONE_STATE_CONNECT, PHONE_STATE_HANGUP
    }

    public interface PhoneStateListener {
        void onPhoneStateChanged(PHONESTATE state);
    }

    private final PhoneStateListener listener;
    /**
     * Starts as idle, so the first idle report after registration is dropped.
     */
    private int lastState = TelephonyManager.CALL_STATE_IDLE;

    public RtcPhoneListener(PhoneStateListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // Repeats of the same state are ignored.
        if (state == lastState) return;
        lastState = state;
        if (state == TelephonyManager.CALL_STATE_RINGING) listener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_RINGING);
        else if (state == TelephonyManager.CALL_STATE_OFFHOOK) listener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_CONNECT);
        else listener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_HANGUP);
    }
}
