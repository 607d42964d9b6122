/*
 * Lets nj tests wait for asynchronous work by running the main looper in a polling loop until a
 * condition holds or time runs out, and tells when the home tab has finished loading.
 */
package com.nj.baijiayun;

import android.app.Activity;
import android.os.Looper;

import com.nj.baijiayun.module_common.widget.MultipleStatusView;
import com.nj.baijiayun.refresh.smartrv.NxRefreshView;


import java.util.function.BooleanSupplier;


import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: run the main looper while requests to the local backend finish.
 */
public final class NjTestSupport {
    private NjTestSupport() {
    }

    /**
     * Polls every 30 ms; after the deadline it idles once more and returns a final check instead
     * of throwing.
     */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    public static void idleFor(long millis) throws InterruptedException {
        // A condition that never holds turns idleUntil into a fixed wait of millis while still
        // running the looper.
        idleUntil(() -> false, millis);
    }

    /**
     * The home tab has its list or shows its empty / error state.
     */
    public static boolean homeSettled(Activity activity) {
        MultipleStatusView status = activity.findViewById(com.nj.baijiayun.module_main.R.id.multipleStatusView);
        NxRefreshView list = activity.findViewById(com.nj.baijiayun.module_main.R.id.refreshLayout);
        if (status == null || list == null) return false;
        // Settled means a status view is shown or the list has more than one item; false while
        // either view has not been inflated.
        return status.isShowingStatus() || (list.getRecyclerView().getAdapter() != null && list.getRecyclerView().getAdapter().getItemCount() > 1);
    }
}
