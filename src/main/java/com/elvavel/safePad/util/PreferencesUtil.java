/*
 * Opens app-wide SharedPreferences files through the MyApplication instance, falling back to the
 * user_info file when no name is given.
 */
package com.elvavel.safePad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elvavel.safePad.MyApplication;

/*************************************************
 * 功能描述：SharePreference储存工具
 *************************************************/
public class PreferencesUtil {
    public static final String DEFUALT_PREFERENCE_KEY = "user_info";
    public static final String APPINFO_KEY = "app_info";

    public static SharedPreferences getSharedPreferences(String spKey) {
        // Null or empty keys select the default file in private mode.
        if (TextUtils.isEmpty(spKey)) {
            return MyApplication.getInstance().getSharedPreferences(DEFUALT_PREFERENCE_KEY, Context.MODE_PRIVATE);
        }
        // Named files are opened with mode flag 4 rather than MODE_PRIVATE.
        return MyApplication.getInstance().getSharedPreferences(spKey, 4);
    }

    public static SharedPreferences.Editor getSharedPreferencesEditor(String spKey) {
        return getSharedPreferences(spKey).edit();
    }
}
