/*
 * Stand-in for DebugLog of the outside "com.utility" helper library, which no package registry
 * serves. Only the members the app calls; written from their callers.
 */
package com.utility;

import android.util.Log;

/**
 * Logs at error level under one tag.
 */
public class DebugLog {
    private static final String TAG = "mp3player";

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void loge(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
