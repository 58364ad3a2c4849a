/*
 * Writes log lines under one Android tag through String.format. debug and log print only while
 * NetConfig.debug is set; info, warn and error always print.
 */
package com.rennemex.jfpalpay.pos.utils;

import android.util.Log;

/**
 * The library's log; debug lines only in the test environment.
 */
public class Logger {
    private static final String TAG = "RennemexPay";

    public static void debug(String format, Object... args) {
        if (NetConfig.debug) {
            Log.d(TAG, String.format(format, args));
        }
    }

    public static void log(String format, Object... args) {
        debug(format, args);
    }

    public static void info(String format, Object... args) {
        // The arguments must fit the format, or String.format throws in the calling thread.
        Log.i(TAG, String.format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
