/*
 * Starts the app on the shared local backend and its video, live-room and signaling servers. It
 * prints where each one listens, resolves the launcher activity, and for the home tab and then
 * each bottom tab prints the visible text tree and saves a PNG screenshot. Robolectric creates the
 * Application; native graphics mode and the fixed screen qualifiers give the screenshots real
 * pixels and size.
 */
package com.nj.baijiayun;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.BackendServer;

/**
 * The README start command (not a test: run it with -Dtest=Launcher). Starts the stand-ins (backend,
 * video, live room, signaling: BackendServer.shared()) on free local ports, points the app at them
 * (app.backend.url and the others' settings), lets Robolectric create the
 * Application (BaseApp), starts the launcher activity, prints what each tab shows and saves a
 * screenshot of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class Launcher {
    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + ", backend " + server.url() + ", video "
                + server.video().url() + ", live room " + server.liveRoom().url() + ", signaling " + server.signaling().getUrl());
        // Resolves the activity that handles MAIN/LAUNCHER in the app's own package; when none
        // resolves it falls back to MainActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        String launcher = info != null ? info.activityInfo.name : MainActivity.class.getName();
        System.out.println("Launcher activity: " + launcher);
        // Class.forName returns a raw class, so the cast to an Activity type is unchecked.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Waits up to 10 seconds for the home tab to show its list or a status view; the result is
        // ignored, so the screenshot is taken even on timeout.
        NjTestSupport.idleUntil(() -> NjTestSupport.homeSettled(activity), 10000);
        show(activity, "home", "target/nj-main-home.png");
        // tabs and names are parallel arrays: the tab at index i is saved under names[i].
        int[] tabs = {R.id.main_tab_course, R.id.main_tab_user};
        String[] names = {"select_course", "user"};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Tab screens have no settled check here, so each is given a fixed 1.5 seconds of
            // looper time.
            NjTestSupport.idleFor(1500);
            show(activity, names[i], "target/nj-main-" + names[i] + ".png");
        }
    }

    private static void show(Activity activity, String tab, String png) throws IOException {
        System.out.println("==== " + activity.getClass().getSimpleName() + " / tab " + tab + " ====");
        print(activity.getWindow().getDecorView(), "");
        View root = activity.getWindow().getDecorView();
        // Assumes the decor view has been laid out; createBitmap rejects a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(png);
        // Creates target/ when it is missing, so FileOutputStream can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100; PNG compression is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Skips a hidden or gone view and all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // A list prints its item count, and its rows are indented one step further.
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            System.out.println(indent + "[list: " + (adapter == null ? 0 : adapter.getItemCount()) + " items]");
            indent = indent + "  ";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped, and line breaks are flattened so each text stays on one
            // printed line.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(indent + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
