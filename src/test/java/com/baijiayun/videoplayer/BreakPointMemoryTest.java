/*
 * Checks BreakPointMemory: it keeps at most 100 video positions, newest first, stores them as JSON
 * in SharedPreferences, and skips throttled saves whose position is not a multiple of 5.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BreakPointMemoryTest {
    @Test
    public void keepsAtMostHundredMostRecentFirstAndThrottlesUnforcedSaves() {
        Context context = RuntimeEnvironment.getApplication();
        BreakPointMemory memory = new BreakPointMemory(context);
        // 101 forced saves, each at a position equal to its id, overflow the 100-entry limit by
        // one.
        for (long id = 1; id <= 101; id++) {
            memory.saveForced(id, (int) id, 200);
        }
        memory.saveThrottled(5, 13, 200); // not a multiple of 5: skipped
        // 15 is a multiple of 5, so this save goes through and puts video 7 at the front.
        memory.saveThrottled(7, 15, 200);
        // A new instance reads only what was persisted, so the checks below test storage, not
        // in-memory state.
        BreakPointMemory reloaded = new BreakPointMemory(context);
        assertEquals(0, reloaded.getPosition(1)); // the least recently saved one went out
        assertEquals(5, reloaded.getPosition(5));
        assertEquals(15, reloaded.getPosition(7));
        String json = context.getSharedPreferences("BreakPointMemory", Context.MODE_PRIVATE).getString("BreakPointMemoryInfo", "");
        assertTrue(json, json.startsWith("[{\"videoId\":7,"));
        // Counting "videoId" occurrences counts stored entries: exactly 100 after 101 saves.
        assertEquals(100, json.split("videoId").length - 1);
    }
}
