/*
 * Binary search and clamped copying over lists that must already be sorted by time.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import java.util.ArrayList;
import java.util.List;

/** Searches in time-ordered signal lists. */
public class SignalListUtils {
    /**
     * The index of the first signal later than time (inclusive = false) or at or after time
     * (inclusive = true); the list size if there is none.
     */
    public static int findIndex(List<? extends SignalMessage> list, int time, boolean inclusive) {
        int lo = 0, hi = list.size();
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            int t = list.get(mid).getTime();
            // With times 10, 20, 20, 30 and time 20, the exclusive search returns 3 and the
            // inclusive one returns 1. The unsigned shift keeps lo + hi from going negative.
            if (inclusive ? t < time : t <= time) lo = mid + 1;
            else hi = mid;
        }
        return lo;
    }

    /** The index of the last signal at or before time; the list size if there is none. */
    public static int findIndex(List<? extends SignalMessage> list, int time) {
        int index = findIndex(list, time, false) - 1;
        // Time 5 on that list gives -1, which becomes the list size 4.
        return index < 0 ? list.size() : index;
    }

    public static <T> List<T> subList(List<T> list, int from, int to) {
        from = Math.max(0, from);
        to = Math.min(list.size(), to);
        // Out-of-range bounds are clamped, and the result is a new list, so later changes to
        // either list do not affect the other.
        return from >= to ? new ArrayList<>() : new ArrayList<>(list.subList(from, to));
    }
}
