/*
 * Writes each message to logcat and then, if LogConfig has set a log file, appends a timestamped
 * line to that file. Without a log file, only logcat gets the message.
 */
package com.baijiayun.bjyrtcengine.Tools;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Logs to logcat and, once LogConfig.start has run, appends the line to the engine log file. */
public class Log4j {
    private void write(String level, String tag, String msg) {
        if (LogConfig.sLogFile == null) {
            return;
        }
        // The time is formatted before the lock is taken; a line looks like "<time> D/tag: msg".
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is opened in append mode and closed for every line, and the class lock keeps
        // lines from different threads from interleaving; a write failure is only logged.
        synchronized (Log4j.class) {
            try (FileWriter w = new FileWriter(LogConfig.sLogFile, true)) {
                w.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            } catch (IOException e) {
                Log.w(tag, "cannot write log file: " + e.getMessage());
            }
        }
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }
}
