/*
 * Downloads one HTTP URL into a file, streaming it in 8 KB chunks and reporting the running byte
 * count to an optional listener. Failures come back as a code, not an exception: each failure path
 * logs and returns -1. The connection is disconnected in the outer finally.
 */
package com.pelsatra.lotu.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL over HTTP into a file.
 */
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";

    /** Told how many bytes have arrived so far and how many there are (-1 when unknown). */
    public interface DownloadListener {
        void onProgress(long done, long total);
    }

    private final String url;

    public DownloadUtil(String url) {
        this.url = url;
    }

    /**
     * Saves the download as dir/name, making dir first.
     *
     * @return 1 when the whole file arrived, -1 on any failure
     */
    public int down2sd(String dir, String name, DownloadListener listener) {
        HttpURLConnection conn = null;
        try {
            FileUtils.creatSDDir(dir);
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The timeouts are 10 s to connect and 30 s per read. A timeout throws, and the catch
            // turns that into -1.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // Any status other than 200 ends the download with -1 before the file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.e(TAG, "下载失败 code = " + conn.getResponseCode() + " url = " + url);
                return -1;
            }
            // getContentLength gives -1 when the server sends no length, for example a chunked
            // reply. The listener then sees a total of -1.
            long total = conn.getContentLength();
            long done = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(new File(dir, name));
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of stream. Each chunk is counted after it is written, so
                // done matches the bytes in the file.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onProgress(done, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // With a known length, the download is complete only when every byte arrived: 5000 of
            // 5000 gives 1, while 4096 of 5000 gives -1. With an unknown length, any normal end
            // gives 1. A short file stays on disk either way.
            return (total < 0 || done == total) ? 1 : -1;
        } catch (Exception e) {
            LogUtils.e(TAG, "下载失败 " + url + " " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
