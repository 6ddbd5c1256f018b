/*
 * Forwards verbose and info messages unchanged to android.util.Log.
 */
package com.elvavel.safePad.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
