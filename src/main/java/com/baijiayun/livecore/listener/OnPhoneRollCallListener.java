/*
 * Roll call: onRollCall passes a duration and a RollCallListener to answer with.
 */
package com.baijiayun.livecore.listener;

public interface OnPhoneRollCallListener {
    void onRollCall(int duration, RollCallListener listener);

    void onRollCallTimeOut();

    interface RollCallListener {
        void call();
    }
}
