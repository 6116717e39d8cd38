/*
 * Static helpers that read and write boolean and string values in one private preferences file.
 */
package com.bravidor.sway.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravidor.sway.constants.KeyConstants;

/**
 * SharedPreferences 工具，与 MySharedPreferences 共用 "MyShared" 文件
 */
public class MyShardPUtil {

    private static SharedPreferences sp;

    /**
     * Must run before any getter or setter, since sp stays null until then; the application
     * context is used so no activity is held.
     */
    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(KeyConstants.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolByKey(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void saveBoolByKey(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void saveStringByKey(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
