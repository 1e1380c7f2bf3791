package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for the SafeDK ad-monitoring SDK's Logger: writes the message to the log (tag "SafeDK").
 */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
