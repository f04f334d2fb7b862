/*
 * Resolves relative paths against one app cache directory, which is chosen once when the class
 * loads. The external cache directory is used while external storage is mounted, otherwise the
 * internal files directory.
 */
package com.tortenex.common.util;

import android.os.Environment;

import com.tortenex.common.core.CommonLib;

import java.io.File;

public class FileUtil {
    private static String separator = "/";
    private static File cacheDir;

    static {
        // This runs on the first use of the class, so CommonLib.appContext must be set before
        // then.
        if (!isExternalStorageMounted()) {
            cacheDir = CommonLib.appContext.getFilesDir();
        } else {
            cacheDir = CommonLib.appContext.getExternalCacheDir();
        }
    }

    public static boolean isExternalStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    public static String getCachePath(String path) {
        return cacheDir.getAbsolutePath() + separator + path;
    }

    public static boolean fileExists(String path) {
        return new File(getCachePath(path)).exists();
    }


}
