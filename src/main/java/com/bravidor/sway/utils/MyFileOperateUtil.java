/*
 * Builds a model file path under the app's external files directory from the cached works id, the
 * current time, a caller-given root folder and a file name chosen by type.
 */
package com.bravidor.sway.utils;

import android.content.Context;

import com.bravidor.sway.R;

import java.io.File;

public class MyFileOperateUtil {
    public final static int TYPE_DOWNLOAD_MODEL = 0;
    public final static int TYPE_SHOW_MODEL = 1;

    public static String getFilePath(Context context, int type, String rootPath){
        StringBuilder pathBuilder = new StringBuilder();
        // The time is read on every call, so only calls in the same millisecond share a folder.
        // For example, worksId "w7" at millis 123 with rootPath "m" gives .../Files/w7123/m/.
        pathBuilder.append(context.getExternalFilesDir(null).getAbsoluteFile())
                .append(File.separator).append("Files")             //          XXX/Files/
                .append(File.separator).append(AppCache.getInstance().getLogin("worksId")+System.currentTimeMillis())    //          XXX/Files/workidXXXX/
                .append(File.separator).append(rootPath)            //          XXX/Files/workidXXXX/path/
                .append(File.separator) ;

        // An unknown type appends nothing, so the path ends in a separator.
        switch (type){
            case TYPE_DOWNLOAD_MODEL:
                pathBuilder.append(context.getString(R.string.download_model));
                break;
            case TYPE_SHOW_MODEL:
                pathBuilder.append(context.getString(R.string.show_model));
                break;
        }
        return pathBuilder.toString();
    }

}
