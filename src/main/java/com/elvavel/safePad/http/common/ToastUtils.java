/*
 * Shows toasts through the application context, so callers need no Activity; the String overload
 * always uses the short duration.
 */
package com.elvavel.safePad.http.common;

import android.widget.Toast;

import com.elvavel.safePad.MyApplication;

/**
 * 全局 Toast
 */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId, int duration) {
        Toast.makeText(MyApplication.getInstance(), resId, duration).show();
    }
}
