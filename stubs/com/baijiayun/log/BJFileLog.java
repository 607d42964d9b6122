// Stand-in for the vendor file logger (com.baijiayun.log): appends timestamped lines to
// <dir>/bjy.log while started; lines logged before start() or after stop() go to logcat only.
package com.baijiayun.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class BJFileLog {
    private static String dirPath;
    private static Writer writer;

    public static synchronized void setLogDirPath(String path) {
        dirPath = path;
    }

    public static synchronized void start(Context context) {
        if (writer != null) return;
        File dir = dirPath != null ? new File(dirPath) : context.getFilesDir();
        dir.mkdirs();
        try {
            writer = new FileWriter(new File(dir, "bjy.log"), true);
        } catch (IOException e) {
            writer = null;
        }
    }

    public static synchronized void stop() {
        if (writer == null) return;
        try {
            writer.close();
        } catch (IOException ignored) {
        }
        writer = null;
    }

    public static void d(Class<?> cls, String msg) {
        write("D", cls.getSimpleName(), msg);
    }

    public static void d(Class<?> cls, String tag, String msg) {
        write("D", cls.getSimpleName() + "/" + tag, msg);
    }

    public static void e(Class<?> cls, String msg) {
        write("E", cls.getSimpleName(), msg);
    }

    public static void e(Class<?> cls, String tag, String msg) {
        write("E", cls.getSimpleName() + "/" + tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        Log.println("E".equals(level) ? Log.ERROR : Log.DEBUG, tag, String.valueOf(msg));
        if (writer == null) return;
        try {
            writer.write(System.currentTimeMillis() + " " + level + " " + tag + ": " + msg + "\n");
            writer.flush();
        } catch (IOException ignored) {
        }
    }
}
