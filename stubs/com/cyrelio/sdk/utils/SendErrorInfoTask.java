// Stand-in for the ID-card reader SDK's log upload task.
package com.cyrelio.sdk.utils;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台上传读卡日志文件（multipart/form-data，地址为 FileUtils.logUrl），返回服务器应答码
 */
class SendErrorInfoTask extends AsyncTask<String, Integer, Integer> {
    final FileUtils fileUtils;

    SendErrorInfoTask(FileUtils fileUtils) {
        this.fileUtils = fileUtils;
    }

    @Override
    protected Integer doInBackground(String... params) {
        File file = new File(params[0]);
        if (!file.exists()) {
            LogUtils.w("日志文件不存在 " + file);
            return -1;
        }
        String boundary = fileUtils.uuid;
        String nl = fileUtils.newLine;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(fileUtils.logUrl).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes(fileUtils.boundaryPrefix + boundary + nl);
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileUtils.logFileName + "\"" + nl);
            out.writeBytes("Content-Type: text/plain" + nl + nl);
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[2048];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            out.writeBytes(nl + fileUtils.boundaryPrefix + boundary + fileUtils.boundaryPrefix + nl);
            out.flush();
            out.close();
            return conn.getResponseCode();
        } catch (Exception e) {
            LogUtils.e("sendErrorInfo " + e.getMessage());
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
