/*
 * Writes to logcat under one fixed tag, and asks the DebugUtils singleton on every d() call, so
 * the switch can change while the app runs.
 */
package com.brirator.core.common.util;

import android.util.Log;

/**
 * Logs under tag "LyLog". d() follows the DebugUtils switch; e() always logs. Must not be called
 * from DebugUtils' constructor path (DebugLogFile, ActivityTracker), which would recurse.
 */
public final class Logger {
    private static final String TAG = "LyLog";

    public static void d(String msg) {
        if (DebugUtils.getInstance().isEnableLog()) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
