/*
 * Sends a multipart/form-data POST on a worker thread, holding text fields and then file parts.
 * The files come either from a list of files with a matching list of names, or from one byte array
 * sent as "file.jpg". run() calls sendRequest(), which streams the body in chunks, attaches the
 * stored session cookie and reads a 200 response as UTF-8. The text is then parsed into a
 * BaseResponse subclass. Code "403" goes to onNotLogin and any other result goes to
 * onRequestFinish.
 */
package com.elvavel.safePad.http;

import android.text.TextUtils;
import android.util.Log;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.bean.BaseResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class HttpUploadFilesThread extends Thread {

    private static final String TAG = HttpUploadFilesThread.class
            .getSimpleName();

    private boolean cancel = false;
    private String url;
    private Class clazz;
    private Map<String, Object> parms;
    private HttpListener listener;
    private List<File> files;
    private List<String> filenames;
    /**
     * The in-memory payload, used only when no file list was given.
     */
    private byte[] file;

    public HttpUploadFilesThread(String url, HttpListener listener, List<File> files, List<String> filenames, Map<String, Object> parms, Class clazz) {

        this.url = url;
        this.parms = parms;
        this.listener = listener;
        this.files = files;
        this.filenames = filenames;
        this.clazz = clazz;
    }

    /**
     * Neither files nor file is set here, so sendRequest writes the fields and then takes its
     * early return, yielding null.
     */
    public HttpUploadFilesThread(String url, HttpListener listener, Map<String, Object> parms, Class clazz) {

        this.url = url;
        this.parms = parms;
        this.listener = listener;
        this.clazz = clazz;
    }

    /**
     * These bytes become a single part named "file" with the filename "file.jpg".
     */
    public HttpUploadFilesThread(String url, HttpListener listener, byte[] file, Map<String, Object> parms, Class clazz) {

        this.url = url;
        this.parms = parms;
        this.listener = listener;
        this.file = file;
        this.clazz = clazz;
    }

    @Override
    public void run() {

        // There is no URL check here, and a failure produces no placeholder response. An exception
        // during parsing or in the callbacks is only printed.
        String str = sendRequest();
        if (!cancel) {
            try {
                BaseResponse base = (BaseResponse) JsonUtil.getResponse(str, clazz);
                if (base != null && "403".equals(base.getCode())) {
                    listener.onNotLogin(base);
                } else {
                    listener.onRequestFinish(base);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /* 上传文件至Server的方法 */
    private String sendRequest() {
        Log.d("http", parms.toString());
        String end = "\r\n";
        String twoHyphens = "--";
        // Each part opens with "--*****" plus CRLF, and the body closes with "--*****--" plus
        // CRLF.
        String boundary = "*****";
        StringBuffer jo = new StringBuffer();
        HttpURLConnection conn = null;
        DataOutputStream ds = null;
        BufferedInputStream bis = null;
        InputStream in = null;
        try {
            URL httpurl = new URL(url);
            conn = (HttpURLConnection) httpurl.openConnection();
            /* 允许Input、Output，不使用Cache */
            conn.setDoInput(true);

            // Chunked mode with 4096-byte chunks streams the body without a Content-Length. It has
            // to be set before the output stream is opened.
            conn.setChunkedStreamingMode(4096);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            /* 设定传送的method=POST */
            conn.setRequestMethod("POST");
            /* setRequestProperty */
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;charset=UTF-8;boundary=" + boundary);
            conn.setRequestProperty("clientType", "5");
            if (!TextUtils.isEmpty(MyApplication.getInstance().getSessionId())) {
                conn.setRequestProperty("Cookie", MyApplication.getInstance().getSessionId());
            }
            /* 设定DataOutputStream */
            ds = new DataOutputStream(conn.getOutputStream());
            // 写入请求消息体
            if (parms != null) {
                for (Map.Entry<String, Object> entry : parms.entrySet()) {
                    // Fields whose value is null or prints as an empty string are left out of the
                    // body.
                    if (entry.getValue() == null || TextUtils.isEmpty(entry.getValue().toString())) {
                        continue;
                    }
                    // 写入字段集合中的一个字段
                    StringBuffer sb = new StringBuffer();
                    sb.append(twoHyphens + boundary + end);
                    sb.append("Content-Disposition: form-data; name=\""
                            + entry.getKey() + "\"" + end);
                    sb.append(end);
                    sb.append(entry.getValue().toString());
                    sb.append(end);
                    // Field parts are encoded as UTF-8 bytes, so non-ASCII values keep their full
                    // encoding.
                    ds.write(sb.toString().getBytes("UTF-8"));
                }
            }
            // 写入Content-Disposition 包含文件
            if (files == null || files.size() == 0) {
                // With no file list entries and no byte array, the connection is dropped and null
                // is returned before any file part or closing boundary is written.
                if (file == null) {
                    Log.e(TAG, "files is null  or size is 0");
                    ds.close();
                    if (conn != null) {
                        conn.disconnect();
                    }
                    return null;
                }
            }
            if (files != null) {
                Log.d("sglei-upload", "size = " + files.size());
                // filenames is read by the same index, so it must hold at least as many entries as
                // files.
                for (int i = 0; i < files.size(); i++) {

                    ds.writeBytes(twoHyphens + boundary + end);
                    // writeBytes keeps only the low 8 bits of each character in these header
                    // lines.
                    ds.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\""
                            + filenames.get(i) + "\"" + end);
                    ds.writeBytes("Content-Type: application/octet-stream" + end);
                    ds.writeBytes(end);
                    bis = new BufferedInputStream(new FileInputStream(files.get(i)));
                    int length = 0;
                    byte[] data = new byte[4096];
                    // Each file is copied in 4096-byte reads, so a 10000-byte file takes three
                    // writes of 4096, 4096 and 1808 bytes.
                    while ((length = bis.read(data)) != -1) {
                        ds.write(data, 0, length);
                        Log.i("lzx", "write file");
                    }
                    // 一个文件写入完毕，需要多添加一个回车换行
                    ds.writeBytes(end);
                    Log.i("lzx", "write end");
                    bis.close();
                }
            } else if (file != null) {
                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"file.jpg\"" + end);
                ds.writeBytes("Content-Type: application/octet-stream" + end);
                ds.writeBytes(end);
                ds.write(file, 0, file.length);
                ds.writeBytes(end);
            }
            /* 写结束标志 */
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            ds.writeBytes(end);
            ds.flush();
            // 读取返回内容
            Log.d("sglei-upload", "upload response code = "
                    + conn.getResponseCode());
            // getResponseCode ends the upload and waits for the server; only status 200 leads to
            // reading the body.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 此处简化，直接获取字符串
                in = new BufferedInputStream(conn.getInputStream());
                byte[] buff = new byte[2048];
                // Reading stops once read returns -1, the end of the stream.
                int len = in.read(buff);
                ByteArrayOutputStream joBytes = new ByteArrayOutputStream();
                while (len > 0) {
                    joBytes.write(buff, 0, len);
                    len = in.read(buff);
                }
                // 需要指定字符的编码
                jo.append(new String(joBytes.toByteArray(), "UTF-8"));
            } else {
                // 请求失败时，如何获取数据
            }
        } catch (Exception e) {
            // null marks an exception and becomes the return value.
            jo = null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ex) {
                }
            }
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException ex) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // A non-200 status leaves the buffer empty, so the result is an empty string rather than
        // null.
        return (jo == null) ? null : jo.toString();
    }
}
