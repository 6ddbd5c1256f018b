package com.elvavel.safePad.http;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;

import com.elvavel.safePad.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：APK 安装包与 PDF 等附件
 */
public class RequestDownload {

    private static final RequestDownload instance = new RequestDownload();

    public static RequestDownload getInstance() {
        return instance;
    }

    /**
     * 下载到 path 指定的文件，成功时回调文件的 Uri
     */
    public void download(ContentResolver resolver, final String url, final String path, final DownloadListener listener) {
        MyApplication.getInstance().getRequestQueue().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                if (save(url, file, listener, null)) {
                    listener.onDownloadSuccess(Uri.fromFile(file).toString());
                } else {
                    listener.onDownloadFailed("下载失败");
                }
            }
        });
    }

    /**
     * 下载到公共图片目录下的 dir 目录，文件名取自 url
     */
    public void download(final String url, final String dir, final FileDownloadListener listener) {
        MyApplication.getInstance().getRequestQueue().execute(new Runnable() {
            @Override
            public void run() {
                // The name is the text after the last '/'; a URL without '/' gives lastIndexOf -1,
                // so the whole URL becomes the name.
                String name = url.substring(url.lastIndexOf("/") + 1);
                // dir is joined to name with no separator, so dir must end with '/': dir "pad/"
                // and name "a.pdf" give Pictures/pad/a.pdf.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dir + name);
                if (save(url, file, null, listener)) {
                    listener.onDownloadSuccess(file.getParent(), name);
                } else {
                    listener.onDownloadFailed();
                }
            }
        });
    }

    private boolean save(String url, File file, DownloadListener listener, FileDownloadListener fileListener) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any non-200 status fails before the file is created, so there is nothing to delete.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long total = conn.getContentLength();
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long sum = 0;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                // Example: total 400000 and sum 100000 give 25; an unknown length (-1) reports 0
                // throughout.
                int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                // One listener is expected: progress goes to listener when it is set, otherwise to
                // fileListener.
                if (listener != null) {
                    listener.onDownloading(progress);
                } else {
                    fileListener.onDownloading(progress);
                }
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            // Removes a partially written file so a failed download leaves no truncated copy.
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
