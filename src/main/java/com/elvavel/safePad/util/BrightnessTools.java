/*
 * Reads and sets screen brightness on a 0–255 scale, converting to and from the window's 0–1
 * screenBrightness float.
 */
package com.elvavel.safePad.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度(0-255)
 */
public class BrightnessTools {

    /** 当前窗口亮度, 未单独设置时取系统亮度 */
    public static int getScreenBrightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative value means the window has no override, so the system setting is read
        // instead, defaulting to 255; a window value of 0.5 returns 127.
        if (windowBrightness >= 0) {
            return (int) (windowBrightness * 255);
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** 只调整当前窗口的亮度 */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamped first, so 300 becomes 1.0f and -5 becomes 0f; only this window changes, not the
        // system setting.
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
