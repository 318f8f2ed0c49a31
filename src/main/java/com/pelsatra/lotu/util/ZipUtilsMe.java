/*
 * Unpacks each entry of a zip archive under a folder, rebuilding its subfolders, and returns how
 * many files it wrote, or -1 when anything throws. Each entry's canonical path is checked against
 * the canonical root before anything is written. Every entry's bytes are copied through one reused
 * 8 KB buffer.
 */
package com.pelsatra.lotu.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file (the downloaded web control panels).
 */
public class ZipUtilsMe {
    private static final String TAG = "ZipUtilsMe";

    /**
     * Unpacks zipFile into folderPath, keeping the folders inside the zip.
     *
     * @return the number of files written, -1 on failure
     */
    public static int upZipFile(String zipFile, String folderPath) {
        int count = 0;
        try {
            File root = FileUtils.creatSDDir(folderPath);
            // The trailing separator makes the prefix test match whole folder names only, so a
            // sibling such as "panels2" does not pass for the root "panels".
            String rootPath = root.getCanonicalPath() + File.separator;
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry entry;
                byte[] buffer = new byte[8192];
                while ((entry = zin.getNextEntry()) != null) {
                    File target = new File(root, entry.getName());
                    String targetPath = target.getCanonicalPath();
                    // The second test lets through an entry that resolves to the root itself, such
                    // as "./".
                    if (!targetPath.startsWith(rootPath) && !(targetPath + File.separator).equals(rootPath)) {
                        throw new IOException("Zip entry outside target folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    // A file entry may come without directory entries before it, so its parent
                    // folders are made here.
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int n;
                        while ((n = zin.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                    // Only files are counted, since directory entries continue above.
                    count++;
                }
            } finally {
                zin.close();
            }
            return count;
        } catch (Exception e) {
            LogUtils.e(TAG, "解压失败 " + zipFile + " " + e);
            // Files written before the failure stay on disk.
            return -1;
        }
    }
}
