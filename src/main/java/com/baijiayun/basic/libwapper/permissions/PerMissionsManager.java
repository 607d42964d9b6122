/*
 * Checks runtime permissions against the activity and asks the system only for those not yet
 * granted. PerMissionCall hears the answer at once: true when none were missing, false right after
 * the request is sent. The user's choice arrives later through the activity's permission result
 * for REQUEST_CODE.
 */
package com.baijiayun.basic.libwapper.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.baijiayun.basic.libwapper.permissions.interfaces.PerMissionCall;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions; the call learns whether all of them are granted now. Missing ones
 * are requested from the system, and the call is told false.
 */
public class PerMissionsManager {
    private static final int REQUEST_CODE = 0x51;

    public static PerMissionsManager newInstance() {
        return new PerMissionsManager();
    }

    public void getUserPerMissions(Activity activity, PerMissionCall call, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        // When no permissions are passed, the list stays empty and the call gets true.
        if (missing.isEmpty()) {
            call.userPerMissionStatus(true);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
            call.userPerMissionStatus(false);
        }
    }
}
