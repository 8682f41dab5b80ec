/*
 * Each download() starts a new thread that fetches the URL with 10-second connect and read
 * timeouts. If a body comes back, it posts the reflective callback to the main thread through a
 * Handler on the main looper. target and callbackMethod are read on the worker thread after the
 * fetch ends, so they must already be set by then; if either is null, nothing is called.
 */
package jp.co.ixvomex.ad.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a text file in the background and hands it to callbackMethod(String body, Object context)
 * of target on the main thread. A failed fetch calls nothing.
 */
public class FileDownloader {
    public Object target;
    public Method callbackMethod;

    public void download(final String url, final Context context) {
        // The Handler is bound to the main looper, not to the calling thread, so download() can be
        // started from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = fetch(url);
                if (body == null || target == null || callbackMethod == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A callback whose parameters do not match (String, Object), or one
                            // that throws, is only logged.
                            callbackMethod.invoke(target, body, context);
                        } catch (Exception e) {
                            Log.w("FileDownloader", "callback failed", e);
                        }
                    }
                });
            }
        }).start();
    }

    private static String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, including other 2xx codes, is treated as a failed fetch.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 regardless of the charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w("FileDownloader", "download failed: " + url);
            return null;
        } finally {
            if (connection != null) {
                // The connection is closed on every path, including the early return for a non-200
                // status.
                connection.disconnect();
            }
        }
    }
}
