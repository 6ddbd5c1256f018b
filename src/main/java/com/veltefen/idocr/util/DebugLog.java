/*
 * Writes error messages to Logcat under one fixed tag, but only while debugEnabled is true.
 */
package com.veltefen.idocr.util;

import android.util.Log;

public final class DebugLog {
    private static boolean debugEnabled;

    public static void logError(String msg) {
        if(debugEnabled)  Log.e("veltefen", msg);
    }

}
