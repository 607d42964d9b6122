/*
 * Sends each debug or error event to logcat and, once setLogDir has chosen a directory, also
 * appends it with a timestamp to one file. The file is opened in append mode and closed on every
 * write.
 */
package com.ixtavan.baijiashilian.liveplayer.tools;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Player events to logcat and, once a directory is set, to liveplayer.log there. */
public class FileLog {
    private static volatile File sLogFile;

    public static void setLogDir(File dir) {
        // A null directory, or one that cannot be created, turns file logging off.
        sLogFile = dir != null && (dir.isDirectory() || dir.mkdirs()) ? new File(dir, "liveplayer.log") : null;
    }

    private static void write(String level, Class<?> source, String tag, String msg) {
        // Read once, so a concurrent setLogDir cannot change the target in the middle of a write.
        File f = sLogFile;
        if (f == null) return;
        // A new formatter is made per call because SimpleDateFormat is not thread-safe.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The class lock keeps lines written from several threads whole.
        synchronized (FileLog.class) {
            try (FileWriter w = new FileWriter(f, true)) {
                w.write(time + " " + level + "/" + tag + "(" + source.getSimpleName() + "): " + msg + "\n");
            } catch (IOException e) {
                // Write failures go only to logcat, where the event itself was already logged.
                Log.w(tag, "cannot write log file: " + e.getMessage());
            }
        }
    }

    public static void d(Class<?> source, String tag, String msg) {
        Log.d(tag, msg);
        write("D", source, tag, msg);
    }

    public static void e(Class<?> source, String tag, String msg) {
        Log.e(tag, msg);
        write("E", source, tag, msg);
    }
}
