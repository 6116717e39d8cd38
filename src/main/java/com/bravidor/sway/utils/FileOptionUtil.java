/*
 * Builds a per-model image folder path under the external storage root.
 */
package com.bravidor.sway.utils;

import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;

public class FileOptionUtil {

    /**
     * 获取图片存放路径
     * @param idCode 非空 3D模型idCode码，区别不同3D模型
     */
    public static String getImagePath(@NonNull String idCode) {
        // The path ends with a separator so a file name can be appended directly; idCode "abc"
        // gives <root>/work/workimg/abc/.
        StringBuilder imagePath = new StringBuilder();
        imagePath.append(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append(File.separator)
                .append("work")
                .append(File.separator)
                .append("workimg")
                .append(File.separator)
                .append(idCode)
                .append(File.separator);

        return imagePath.toString();
    }
}
