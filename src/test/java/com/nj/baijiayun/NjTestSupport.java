package com.nj.baijiayun;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.nj.baijiayun.module_common.widget.MultipleStatusView;
import com.nj.baijiayun.refresh.smartrv.NxRefreshView;

import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: run the main looper while requests to the local backend finish.
 */
public final class NjTestSupport {
    private NjTestSupport() {
    }

    /**
     * The build gives aapt the manifest without the route actions ("/main/home": aapt refuses a '/'
     * in an action name), so the package manager Robolectric builds from it lacks them. Here the
     * host adds them back from the text manifest, as the device's package manager would have them.
     */
    public static void registerRoutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        NodeList activities = root.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            NodeList filters = activity.getElementsByTagName("intent-filter");
            for (int j = 0; j < filters.getLength(); j++) {
                Element filter = (Element) filters.item(j);
                NodeList actions = filter.getElementsByTagName("action");
                IntentFilter intentFilter = new IntentFilter();
                for (int k = 0; k < actions.getLength(); k++) {
                    String action = ((Element) actions.item(k)).getAttribute("android:name");
                    if (action.startsWith("/")) intentFilter.addAction(action);
                }
                if (intentFilter.countActions() == 0) continue;
                NodeList categories = filter.getElementsByTagName("category");
                for (int k = 0; k < categories.getLength(); k++) {
                    intentFilter.addCategory(((Element) categories.item(k)).getAttribute("android:name"));
                }
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                        new ComponentName(app.getPackageName(), activity.getAttribute("android:name")), intentFilter);
            }
        }
    }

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
        idleUntil(() -> false, millis);
    }

    /**
     * The home tab has its list or shows its empty / error state.
     */
    public static boolean homeSettled(Activity activity) {
        MultipleStatusView status = activity.findViewById(com.nj.baijiayun.module_main.R.id.multipleStatusView);
        NxRefreshView list = activity.findViewById(com.nj.baijiayun.module_main.R.id.refreshLayout);
        if (status == null || list == null) return false;
        return status.isShowingStatus() || (list.getRecyclerView().getAdapter() != null && list.getRecyclerView().getAdapter().getItemCount() > 1);
    }
}
