/*
 * Downloads a URL's whole body into memory and returns it as single-line Base64; the network call
 * blocks, so callers run it off the main thread.
 */
package com.elvavel.safePad.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片转 Base64 (需在子线程调用)
 */
public class Base64Util {

    public static String encodeImageToBase64(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Ten-second limits on connecting and on each read keep a stalled server from holding the
        // worker thread indefinitely.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            // The stream is closed and the connection released whether encoding succeeds or the
            // read throws.
            in.close();
            conn.disconnect();
        }
    }
}
