/*
 * Chooses the file that Log4j appends to, under the app's private files directory.
 */
package com.baijiayun.bjyrtcengine.Tools;

import android.content.Context;

import java.io.File;

/** Sets the engine log file: files/bjyrtc/bjyrtc.log of the app. */
public class LogConfig {
    /**
     * Volatile so that a file set on one thread is seen by Log4j writes on other threads.
     */
    static volatile File sLogFile;

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "bjyrtc");
        // If the directory can't be made, the file stays as it was before, so logging stays
        // logcat-only when it was never set.
        if (dir.isDirectory() || dir.mkdirs()) {
            sLogFile = new File(dir, "bjyrtc.log");
        }
    }
}
