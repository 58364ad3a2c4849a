/*
 * Sends debug-level messages to the Android log under the tag "DDEngine" or a caller's tag, all
 * gated by one static switch shared across the process.
 */
package com.dd.engine.utils;

import android.util.Log;

/**
 * Debug log, on until setEnabled(false).
 */
public class LogUtils {

    private static final String TAG = "DDEngine";
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into "null", since Log.d needs a non-null text.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        log(TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void logSection(String msg) {
        log(TAG, "| " + msg);
    }
}
