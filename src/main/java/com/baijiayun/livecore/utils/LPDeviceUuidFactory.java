/*
 * Reads a device id from private preferences, or makes a random one and saves it, then parses it
 * into a UUID held for the object's lifetime. Every instance that uses the same app data returns
 * the same id, and apply writes it in the background.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random device id, made once and kept in the app's shared preferences.
 */
public class LPDeviceUuidFactory {
    private static final String PREFS_FILE = "lp_device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    private final UUID uuid;

    public LPDeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        }
        // A stored value that is not in UUID form makes fromString throw here.
        uuid = UUID.fromString(id);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
