package com.selnotro.atwork.infrastructure.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's record log: each line goes to logcat and, once a log directory is set (the AtWork
 * log dir, by the logger init task), is appended to that day's file there, for diagnosis and
 * log upload.
 */
public final class Logger {

    private static volatile String sLogDir;

    private Logger() {
    }

    /** Lines logged from now on are also appended to files in this directory. */
    public static void init(String logDir) {
        sLogDir = logDir;
    }

    /** Today's log file, or null before {@link #init(String)}. */
    public static File getCurrentLogFile() {
        String dir = sLogDir;
        if (dir == null) {
            return null;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return new File(dir, "w6s_" + day + ".log");
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        write("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        File file = getCurrentLogFile();
        if (file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w("Logger", "log file not writable: " + e);
        }
    }
}
