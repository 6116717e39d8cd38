/*
 * Writes info messages under one fixed tag, and only while the CommonConfig.SHOW_LOG switch is on.
 */
package com.bravidor.sway.utils;

import android.util.Log;

import com.bravidor.sway.constants.CommonConfig;

/**
 * 日志工具，CommonConfig.SHOW_LOG 为 true 时输出
 */
public class L {

    private static final String TAG = "Sway";

    public static void i(String msg) {
        if (CommonConfig.SHOW_LOG) {
            Log.i(TAG, msg);
        }
    }
}
