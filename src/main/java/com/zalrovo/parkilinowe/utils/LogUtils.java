/*
 * Writes debug-level messages to Logcat under one fixed tag.
 */
package com.zalrovo.parkilinowe.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ParkiLinowe";

    public static void log(String s) {
        Log.d(TAG, s);
    }
}
