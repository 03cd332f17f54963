/*
 * Logs a message at debug level under one fixed tag; a null message logs as the text null.
 */
package com.eltalin.baidushenghuo.utils;

import android.util.Log;

public class DebugUtils {
    private static final String TAG = "chilemo";

    public static void print(String msg) {
        Log.d(TAG, "" + msg);
    }
}
