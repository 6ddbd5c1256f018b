// Stand-in for the ID-card reader SDK's app version helper.
package com.cyrelio.sdk.utils;

import android.content.Context;

/**
 * 应用版本
 */
public class VersionUtils {

    /**
     * 本应用的 versionCode，取不到时为 -1
     */
    public static float getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
