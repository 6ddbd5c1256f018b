/*
 * Uploads a list of image items to a URL as a multipart/form-data POST on a background thread,
 * then parses the reply and hands it to a listener. run calls sendRequest, which writes each
 * non-empty parameter as a text part, then each image as a file part, and ends the body with the
 * closing boundary. Fingerprint items are compressed from their bitmap to JPEG in memory, while
 * material items are streamed from their local file. sendRequest returns the body for HTTP 200, an
 * empty string for any other status, and null on an exception or an empty image list. A parsed
 * reply whose code is "403" goes to onNotLogin; any other reply, including a null one, goes to
 * onRequestFinish.
 */
package com.elvavel.safePad.http;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.bean.BaseImageRequest;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.ItemFingerprint;
import com.elvavel.safePad.bean.ItemMaterial;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Each element of images is cast to BaseImageRequest, so T must be that type or a subtype.
 */
public final class HttpUploadImagesThread<T> extends Thread {
    private static final String TAG = "HttpUploadImagesThread";
    private String url;
    private HttpListener listener;
    /**
     * Checked in run only after sendRequest returns; when true, no listener callback is made.
     */
    private boolean cancel = false;
    private List<T> images;
    private Map<String, Object> parms;
    /**
     * Target type handed to JsonUtil.getResponse when the reply is parsed.
     */
    private Class clazz;

    public HttpUploadImagesThread(String url, HttpListener listener, List<T> images, Map<String, Object> parms, Class clazz) {
        this.url = url;
        this.parms = parms;
        this.listener = listener;
        this.images = images;
        this.clazz = clazz;
    }

    @Override
    public void run() {
        // Blocks this thread for the whole upload and the response read.
        String data = sendRequest();
        if (!cancel) {
            try {
                BaseResponse response = JsonUtil.getResponse(data, clazz);
                // The code is compared as a string, so only the exact text "403" routes to
                // onNotLogin.
                if (response != null && "403".equals(response.getCode())) {
                    listener.onNotLogin(response);
                } else {
                    listener.onRequestFinish(response);
                }
            } catch (Exception e) {
                // Errors from parsing or from the listener itself are only printed, and no further
                // callback is made.
                e.printStackTrace();
            }
        }
    }

    private String sendRequest() {
        final String lineEnd = "\r\n";
        final String boundary = "*****";
        final String twoHyphens = "--";
        DataOutputStream dos = null;
        BufferedInputStream bufferedInputStream = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        StringBuffer res = null;
        Log.d("sglei-upload", this.parms.toString());

        try {
            Log.d("sglei-upload", "upload url = " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            // Chunked streaming sends the body as it is written, without buffering it all to
            // compute a content length.
            connection.setChunkedStreamingMode(4096);
            connection.setDoOutput(true);// 使用 URL 连接进行输出
            connection.setUseCaches(false);// 忽略缓存
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            // The boundary here must match the one written before every part and in the closing
            // line.
            connection.setRequestProperty("Content-Type", "multipart/form-data;charset=UTF-8;boundary=" + boundary);
            connection.setRequestProperty("clientType", "5");
            if (!TextUtils.isEmpty(MyApplication.getInstance().getSessionId())) {
                connection.setRequestProperty("Cookie", MyApplication.getInstance().getSessionId());
            }

            dos = new DataOutputStream(connection.getOutputStream());
            // 首先组拼文本类型的参数

            if (this.parms != null) {
                for (Map.Entry<String, Object> entry : parms.entrySet()) {// 进行遍历
                    // A null value or one whose text is empty is left out entirely, so the server
                    // never sees that field.
                    if (entry.getValue() == null || TextUtils.isEmpty(entry.getValue().toString())) {
                        continue;
                    }

                    StringBuffer sb = new StringBuffer();
                    // Each text part reads "--*****", then the Content-Disposition line, a blank
                    // line, the value, and CRLF.
                    sb.append(twoHyphens + boundary + lineEnd);
                    sb.append("Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"" + lineEnd);
                    sb.append(lineEnd);
                    sb.append(entry.getValue().toString());
                    sb.append(lineEnd);
                    dos.write(sb.toString().getBytes("UTF-8"));
                }
            }

            // The text parts have already been written; returning null skips the response read,
            // and finally still disconnects.
            if (images == null || images.size() == 0) {
                Log.e("sglei-upload", "files is null  or size is 0");
                return null;
            }

            // 发送文件数据
            Log.d("sglei-upload", "size = " + images.size());
            // One buffer is shared by all fingerprint items and reset before each compression.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (int i = 0; i < images.size(); i++) {
                BaseImageRequest file = (BaseImageRequest) images.get(i);
                StringBuffer sb = new StringBuffer();
                sb.append(twoHyphens + boundary + lineEnd);
                //注意其中的fileName为上传到服务器后的文件名
                sb.append("Content-Disposition: form-data; name=\"file\";filename=" + file.getFileName() + ".jpg" + lineEnd);
                sb.append("Content-Type: application/octet-stream" + lineEnd);
                sb.append(lineEnd);

                dos.write(sb.toString().getBytes("UTF-8"));
                if (file instanceof ItemFingerprint) {
                    baos.reset();
                    ((ItemFingerprint) file).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    bufferedInputStream = new BufferedInputStream(new ByteArrayInputStream(
                            baos.toByteArray()));
                } else if (file instanceof ItemMaterial) {
                    bufferedInputStream = new BufferedInputStream(new FileInputStream(((ItemMaterial) file).getLocalPath()));
                } else {
                    // unsupported item type: reading below fails and the upload is aborted
                    bufferedInputStream = null;
                }
                // Copies the image in chunks of up to 4096 bytes until read returns -1.
                byte[] bys = new byte[4096];
                int len = 0;
                while ((len = bufferedInputStream.read(bys)) != -1) {
                    dos.write(bys, 0, len);
                    Log.i("lzx", "write file");
                }
                // The CRLF after the file bytes separates this part from the next boundary.
                dos.writeBytes(lineEnd);
                Log.i("lzx", "write end");
                bufferedInputStream.close();
            }
            baos.close();
            // The closing boundary is "--*****--", which tells the server no parts follow.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);// 文件这之后 有分割线
            dos.writeBytes(lineEnd);
            dos.flush();
            // Reading the response code completes the request and waits for the server.
            int res_code = connection.getResponseCode();
            Log.d("sglei-upload", "upload response code = " + res_code);
            res = new StringBuffer();
            // Any other status, for example 500, leaves res empty, so the method returns "" rather
            // than null.
            if (res_code == HttpURLConnection.HTTP_OK) {
                bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                byte[] bys = new byte[2048];
                int len;
                inputStream = connection.getInputStream();
                ByteArrayOutputStream resBytes = new ByteArrayOutputStream();
                while ((len = inputStream.read(bys)) != -1) {
                    resBytes.write(bys, 0, len);
                }
                // Decoding only after every byte is read keeps multi-byte UTF-8 characters from
                // being split across chunks.
                res.append(new String(resBytes.toByteArray(), "UTF-8"));
                Log.d("sglei-upload", "upload response = " + res.toString());
            } else {
                Log.e("sglei-upload", "ResponseCode:" + connection.getResponseCode());
            }

        } catch (Exception e) {
            // Any failure, including a read from a null image stream, makes the method return
            // null.
            res = null;
        } finally {
            // Close errors are ignored so that the remaining streams are still closed and the
            // connection is still released.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        return res == null ? null : res.toString();
    }
}
