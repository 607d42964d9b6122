/*
 * Remembers playback positions per video id in private shared preferences, stored as one JSON list
 * under a single key. The constructor loads the list once. Each save rewrites the whole list,
 * while getPosition reads only the in-memory copy. Three public wrappers decide whether the
 * every-fifth-position throttle applies. After release, save and getPosition return early because
 * loaded is false.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baijiayun.videoplayer.bean.BreakPointMemoryModel;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.LinkedList;

class BreakPointMemory {
    private SharedPreferences preferences;
    private LinkedList<BreakPointMemoryModel> memoryList;
    private boolean loaded = false;
    private Gson gson = new Gson();

    /**
     * A single reused probe whose videoId is set before each indexOf, so a match depends on the
     * model's equals.
     */
    private BreakPointMemoryModel lookupKey;

    BreakPointMemory(Context context) {
        preferences = context.getSharedPreferences("BreakPointMemory", Context.MODE_PRIVATE);
        lookupKey = new BreakPointMemoryModel(0,0,0);
        load();
    }

    private void load() {
        String jsonStr = preferences.getString("BreakPointMemoryInfo", null);
        // A missing or empty stored string starts an empty list, and unparseable JSON is logged
        // and also falls back to an empty list.
        if (TextUtils.isEmpty(jsonStr)) {
            memoryList = new LinkedList<>();
        } else {
            try {
                Type type = new BreakPointListTypeToken().getType();
                memoryList = gson.fromJson(jsonStr, type);
            } catch (Exception e) {
                e.printStackTrace();
                memoryList = new LinkedList<>();
            }
        }
        loaded = true;
    }

    public void save(long videoId, int pos, int dur, boolean force) {
        if (videoId <= 0) {
            return;
        }

        if (!loaded) {
            return;
        }

        // Unless forced, only positions divisible by 5 are written; for example 15 is saved but 12
        // is skipped.
        if (!force && pos % 5 != 0) {
            return;
        }

        lookupKey.videoId = videoId;
        int index = memoryList.indexOf(lookupKey);
        BreakPointMemoryModel model;
        if (index < 0) {
            model = new BreakPointMemoryModel(videoId, pos, dur);
        } else {
            // Removing the existing entry before addFirst keeps one entry per video and moves it
            // to the front.
            model = memoryList.remove(index);
            model.pos = pos;
            model.duration = dur;
        }

        memoryList.addFirst(model);

        // The list runs most recent first, so trimming the last entry drops the least recently
        // saved video once there are more than 100.
        if (memoryList.size() > 100) {
            memoryList.removeLast();
        }

        preferences.edit().putString("BreakPointMemoryInfo", gson.toJson(memoryList)).apply();
    }

    public void saveForced(long videoId, int pos, int dur) {
        save(videoId, pos, dur, true);
    }

    public void savePosition(long videoId, int pos, int dur) {
        saveForced(videoId, pos, dur);
    }

    public void saveThrottled(long videoId, int pos, int dur) {
        save(videoId, pos, dur, false);
    }

    /**
     * Returns 0 both when nothing is stored for the video and after release.
     */
    int getPosition(long videoId) {
        if (!loaded) {
            return 0;
        }
        lookupKey.videoId = videoId;
        int index = memoryList.indexOf(lookupKey);
        if (index >= 0) {
            return memoryList.get(index).pos;
        } else {
            return 0;
        }
    }

    void release() {
        loaded = false;
        gson = null;
        memoryList = null;
        lookupKey = null;
        preferences = null;
    }
}
