package com.pelsatra.lotu.util;

/**
 * The app's name for the core FileUtils (isFileExist, creatSDDir, deleteFile, deleteDirectory).
 */
public class FileUtils extends com.ixrelix.core.utils.FileUtils {
    private static final String TAG = "FileUtils";
}
