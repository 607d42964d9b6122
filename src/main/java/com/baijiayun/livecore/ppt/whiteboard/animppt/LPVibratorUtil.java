/*
 * Vibrates the device for a given time through the system vibrator service.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * Short vibration (a long press on the whiteboard).
 */
public class LPVibratorUtil {
    public static void Vibrate(Activity activity, int milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator service are skipped silently.
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
