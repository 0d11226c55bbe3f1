/*
 * Thin gate over android.util.Log: every method forwards to the matching Log call only when the
 * process-wide isDebug flag is true. The flag is static and starts false, so nothing is logged
 * until setIsDebug(true) is called.
 */
package com.miroro.checkinsdk.commom;

import android.util.Log;

public class Logger {
    /**
     * Shared by all callers in the process, so setting it once affects every tag.
     */
    private static boolean isDebug = false;

    public static void setIsDebug(boolean isDebug) {
        Logger.isDebug = isDebug;
    }

    public static void i(String tag, String message) {
        if (isDebug) Log.i(tag, message);
    }

    public static void i(String tag, String message, Throwable throwable) {
        if (isDebug) Log.i(tag, message, throwable);
    }

    public static void d(String tag, String message) {
        if (isDebug) Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (isDebug) Log.d(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        if (isDebug) Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (isDebug) Log.e(tag, message, throwable);
    }
}
