/*
 * Static helpers that read booleans and longs, defaulting to false and 0, and write booleans in
 * one private preferences file.
 */
package com.bravidor.sway.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravidor.sway.constants.KeyConstants;

/**
 * SharedPreferences 工具，与 MyShardPUtil 共用 "MyShared" 文件
 */
public class MySharedPreferences {

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(KeyConstants.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolValueByKey(String key) {
        return sp.getBoolean(key, false);
    }

    public static long getLongValueByKey(String key) {
        return sp.getLong(key, 0);
    }

    /**
     * apply writes to disk in the background, but the new value can be read from sp at once.
     */
    public static void save(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
