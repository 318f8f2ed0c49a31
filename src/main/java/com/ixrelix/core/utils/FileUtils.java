package com.ixrelix.core.utils;

import java.io.File;

/**
 * File checks and clean-up; every path is a full path.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Creates the directory and any missing parents. */
    public static File creatSDDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e(TAG, "创建目录失败：" + dirPath);
        }
        return dir;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Deletes the directory with everything in it. */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
