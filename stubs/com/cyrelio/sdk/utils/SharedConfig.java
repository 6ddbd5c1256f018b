// Stand-in for the ID-card reader SDK's settings store.
package com.cyrelio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的键值配置（SharedPreferences "kaer_config"）
 */
public class SharedConfig {
    private static SharedConfig instance;
    private final SharedPreferences sp;

    private SharedConfig(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("kaer_config", Context.MODE_PRIVATE);
    }

    public static synchronized SharedConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SharedConfig(context);
        }
        return instance;
    }

    public String readString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void writeData(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void deleteItem(String key) {
        sp.edit().remove(key).apply();
    }
}
