/*
 * Lists every task of the shared DownloadManager and redraws the whole list on each change.
 * onCreate builds the screen, gives the manager a default folder when it has none, loads the
 * stored downloads and draws them. showTasks copies the task list under its lock, makes this
 * activity each task's listener and builds one row per task. Every callback and button press calls
 * showTasks again, and onDestroy detaches the activity from all tasks.
 */
package com.baijiayun.download.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloads screen ("/down/downmager"): every stored download with its state and progress, and
 * buttons to start or pause it and to delete it.
 */
public class DownloadManagerActivity extends AppCompatActivity implements DownloadListener {
    /**
     * Holds the rows; showTasks empties it and fills it again.
     */
    private LinearLayout list;
    private DownloadManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        // its own top bar: back and the title of the user page's row that opens it
        TopBarView topBar = new TopBarView(this);
        topBar.getCenterTextView().setText(com.baijiayun.zywx.module_main.R.string.main_user_item_download);
        topBar.setListener((v, action, extra) -> onBackPressed());
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(topBar);
        screen.addView(scrollView);
        setContentView(screen);
        manager = DownloadManager.getInstance(this);
        // Only fills in a missing folder; a folder set earlier, for example by the host app, is
        // kept.
        if (manager.getTargetFolder() == null) {
            manager.setTargetFolder(new File(getFilesDir(), "bjy_downloads").getAbsolutePath());
        }
        manager.loadDownloadInfo();
        showTasks();
    }

    private void showTasks() {
        list.removeAllViews();
        List<DownloadTask> tasks;
        // Copies under the list's monitor, the same lock onDestroy takes, then loops over the copy
        // so the live list is never iterated.
        synchronized (manager.getAllTasks()) {
            tasks = new ArrayList<>(manager.getAllTasks());
        }
        if (tasks.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No downloads");
            list.addView(empty);
        }
        for (DownloadTask task : tasks) {
            // Registering again on every redraw makes tasks added since the last draw report here
            // too.
            task.setDownloadListener(this);
            LinearLayout row = new LinearLayout(this);
            TextView text = new TextView(this);
            text.setText(task.getVideoDownloadInfo().videoName + "  " + task.getTaskStatus() + "  " + task.getProgress() + "%");
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button toggle = new Button(this);
            toggle.setText(task.getTaskStatus() == TaskStatus.Downloading ? "Pause" : "Start");
            toggle.setOnClickListener(v -> {
                // The status is read again at click time, so a task that stopped after drawing is
                // started rather than paused.
                if (task.getTaskStatus() == TaskStatus.Downloading) task.pause();
                else task.start();
                showTasks();
            });
            row.addView(toggle);
            Button delete = new Button(this);
            delete.setText("Delete");
            delete.setOnClickListener(v -> {
                // Removal goes through the manager, and the redraw then reads the manager's
                // remaining tasks.
                manager.deleteTask(task);
                showTasks();
            });
            row.addView(delete);
            list.addView(row);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        List<DownloadTask> tasks;
        synchronized (manager.getAllTasks()) {
            tasks = new ArrayList<>(manager.getAllTasks());
        }
        // Clearing each listener keeps later callbacks from reaching this activity or its views
        // once it is destroyed.
        for (DownloadTask task : tasks) {
            task.setDownloadListener(null);
        }
    }

    @Override
    public void onProgress(DownloadTask task) {
        // Every callback rebuilds all rows, whichever task it names.
        showTasks();
    }

    @Override
    public void onError(DownloadTask task, Throwable error) {
        showTasks();
    }

    @Override
    public void onPaused(DownloadTask task) {
        showTasks();
    }

    @Override
    public void onStarted(DownloadTask task) {
        showTasks();
    }

    @Override
    public void onFinish(DownloadTask task) {
        showTasks();
    }

    @Override
    public void onDeleted(DownloadTask task) {
        showTasks();
    }
}
