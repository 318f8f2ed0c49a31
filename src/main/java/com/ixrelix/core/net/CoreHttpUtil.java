/*
 * Builds a GET or POST request and runs it on a new worker thread. get puts the encoded parameters
 * in the URL, and post puts them in the body. request posts onStart to the main looper before the
 * worker starts. The worker later posts its single result callback to the same queue. Because the
 * queue runs in order, onStart always runs before onComplete or onError.
 */
package com.ixrelix.core.net;

import android.os.Handler;
import android.os.Looper;

import com.ixrelix.core.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP GET and POST on a background thread. The listener hears onStart, then onComplete with the
 * answer's body or onError, all on the main thread.
 */
public class CoreHttpUtil {
    private static final String TAG = "CoreHttpUtil";
    private static final int TIMEOUT = 15000;

    /** The parameters go into the query string. */
    public static void get(CoreRequestParams params, String url, CoreBaseListener listener) {
        String query = params == null ? "" : params.encode();
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        request("GET", url, null, listener);
    }

    /** The parameters go into an application/x-www-form-urlencoded body. */
    public static void post(CoreRequestParams params, String url, CoreBaseListener listener) {
        // Null params become an empty body, not null, so a POST always writes the form content
        // type, even with no data.
        request("POST", url, params == null ? "" : params.encode(), listener);
    }

    private static void request(final String method, final String url, final String body, final CoreBaseListener listener) {
        // Both callbacks go through this main-looper handler, whichever thread called get or post.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        // Each call starts its own thread, so requests run in parallel with no limit on how many.
        new Thread() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                HttpURLConnection conn = null;
                try {
                    LogUtils.d(TAG, method + " " + url);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    // Only POST has a non-null body, so a GET never opens an output stream.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        // The body is fully written and closed before getResponseCode sends the
                        // request and waits for the answer.
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    // Any 2xx code counts as success, for example 200 or 204. A 304 or 404 instead
                    // gives an error text with the code appended.
                    if (code / 100 == 2) {
                        result = read(conn.getInputStream());
                    } else {
                        error = "网络请求失败：" + code;
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, method + " " + url + " " + e);
                    // Exceptions, timeouts included, and a failed read of the body all end here
                    // with a text that has no status code.
                    error = "网络请求失败";
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final String data = result;
                final String err = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null listener the request still runs and its result is dropped.
                        if (listener == null) {
                            return;
                        }
                        // Only err decides the branch, so a success with an empty body still
                        // reaches onComplete with "".
                        if (err == null) {
                            listener.onComplete(data);
                        } else {
                            listener.onError(err);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Collects the whole stream in 4096-byte chunks and decodes it once, so a UTF-8 character
     * split across two chunks stays whole. The stream is closed even when a read throws.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
