/*
 * Deletes everything under the app's internal and external cache directories, emptying each folder
 * depth-first before its own delete call, while keeping the two cache directories themselves.
 */
package com.bravidor.sway.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

    /**
     * 清空内部和外部缓存目录的内容
     */
    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        // 没有外部存储时为 null
        deleteContents(context.getExternalCacheDir());
        L.i("DataCleanManager: 缓存已清除");
    }

    private static void deleteContents(File dir) {
        // A null directory, a plain file or an unreadable folder gives a null list and ends the
        // call quietly.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
