package com.ixvoza.frt.utility;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Process-wide log for the tracking services. Each line at or above the set level goes to
 * android.util.Log and, once init has named a file, is appended to that file in java.io.tmpdir,
 * which Android sets to the app's cache directory. Levels: 0 debug, 1 info, 2 error.
 */
public class Logger {
    private static Logger instance;
    private File file;
    /**
     * 0 until setLevel, so every level is written.
     */
    private int level;

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void init(String fileName) {
        // Only names the file; the first write creates it.
        file = new File(System.getProperty("java.io.tmpdir"), fileName);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void debug(String tag, String message) {
        write(0, Log.DEBUG, tag, message);
    }

    public void info(String tag, String message) {
        write(1, Log.INFO, tag, message);
    }

    public void error(String tag, String message) {
        write(2, Log.ERROR, tag, message);
    }

    /**
     * Synchronized so lines from different threads do not interleave in the file.
     */
    private synchronized void write(int lineLevel, int priority, String tag, String message) {
        // A dropped line reaches neither logcat nor the file.
        if (lineLevel < level) {
            return;
        }
        Log.println(priority, tag, message);
        if (file == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new Date() + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            // A failed file write goes to logcat only; the caller never sees an exception.
            Log.e(tag, "log file: " + e.getMessage());
        }
    }
}
