/*
 * Runs one JSON HTTP request on its own thread and hands the parsed result to an HttpListener. A
 * constructor stores the URL, the result class and either a GET/POST flag or a map that becomes a
 * JSON POST body. run() calls sendRequest(), which sends the stored session cookie and returns the
 * body text or null. run() then parses that text into a BaseResponse subclass and routes it by
 * code. A successful request to Config.LOGIN_URL also captures the "sid=" cookie and saves it for
 * later requests.
 */
package com.elvavel.safePad.http;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.LogUtil;
import com.elvavel.safePad.util.PreferencesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 在后台线程中发起HTTP请求，并通过监听回调返回解析后的结果
 */
public final class HttpThread extends Thread {
    // 日志
    private static final String TAG = HttpThread.class.getSimpleName();
    /**
     * 发起一个请求
     */
    public static final int REQUEST_WAHT = 0xFFFFFFF0;

    // 用于检查是否被中断
    private boolean cancel = false;
    // 解析的类
    private Class clazz;
    // 要url
    private String url;
    // post发送的参数
    private String data;
    // 请求回调监听
    private HttpListener listener;
    // 请求时，是否使用get方式
    private boolean isGet = false;

    /**
     * 连接超时时间
     */
    private int timeout = 40 * 1000;

    /**
     * Constructor 构造函数 初始化数据
     *
     * @param url      请求的地址
     * @param listener 监听 当请求结束或者出错时使用
     */
    public HttpThread(String url, HttpListener listener, Class clazz, boolean isGet) {
        // No body is set here, so sendRequest sends a request without a body whose method depends
        // only on isGet.
        this.url = url;
        LogUtil.i(TAG, "url:" + url);
        this.isGet = isGet;
        this.listener = listener;
        this.clazz = clazz;
    }

    /**
     * Constructor 构造函数 初始化数据
     *
     * @param url      请求的地址
     * @param listener 监听 当请求结束或者出错时使用
     * @param obj      post方式发送数据
     * @param clz      指定返回值结果类型定义
     */
    public HttpThread(String url, HttpListener listener, Map<String, Object> obj, Class clz) {
        // This constructor leaves isGet false, and a non-null map is turned into JSON once here,
        // so the request always goes out as a POST. A null map gives a POST without a body.
        this.url = url;
        if (obj != null) {
            this.data = JsonUtil.createReqStr(obj);
        }
        this.listener = listener;
        this.clazz = clz;
    }

    /**
     * timeout is in milliseconds and is used as the connect timeout; sendRequest sets the read
     * timeout one second longer.
     */
    public HttpThread(String url, HttpListener listener, Map<String, Object> obj, Class clz, int timeout) {
        this.url = url;
        LogUtil.i(TAG, "url:" + url);
        if (obj != null) {
            this.data = JsonUtil.createReqStr(obj);
        }
        this.listener = listener;
        this.clazz = clz;
        this.timeout = timeout;
    }

    /**
     * 请求网络获取数据 在终端中打印获取数据 再解析结果并回调监听
     */
    @Override
    public void run() {
        // A URL that is null, or that begins with the text "null", is answered at once with a
        // code-403 response through onNotLogin, without any network call.
        if (url == null || url.startsWith("null")) {
            BaseResponse br = new BaseResponse();
            br.setCode("403");
            listener.onNotLogin(br);
            return;
        }
        // This blocks the worker thread until the exchange ends; the result is null on an
        // exception, a non-200 status or an empty body.
        String str = sendRequest();
        Log.d("zzz", "url: " + url + "\n返回信息：" + str);

        if (!cancel) {
            try {
                if (listener != null) {
                    // Code "403" goes to onNotLogin; any other result, including a null br, goes
                    // to onRequestFinish.
                    BaseResponse br = (BaseResponse) JsonUtil.getResponse(str, clazz);
                    if (br != null && "403".equals(br.getCode())) {
                        listener.onNotLogin(br);
                    } else {
                        listener.onRequestFinish(br);
                    }
                }
            } catch (Exception e) {
                // Any exception from parsing or from the listener callbacks ends here and is
                // turned into a generic failure response.
                errorCallBack(clazz);
                e.printStackTrace();
            }
        }
    }

    /**
     * 发生错误时调用的方法
     */
    private <T extends BaseResponse> void errorCallBack(Class<T> clazz) {
        try {
            // This needs clazz to have an accessible no-argument constructor; otherwise the
            // exception is only printed and the listener is never called.
            T t = clazz.newInstance();
            t.setMessage("请求出错");
            t.setCode("500");
            t.setSuccess(false);
            listener.onRequestFinish(t);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送请求 返回http响应信息
     *
     * @return 响应内容，请求失败或内容为空时返回null
     */
    private String sendRequest() {
        String response = null;
        // Response lines are appended without separators, and the buffer is set to null to mark an
        // exception.
        StringBuffer sbread = new StringBuffer();
        HttpURLConnection httpConn = null;
        OutputStreamWriter out = null;
        BufferedReader read = null;
        try {
            URL _url = new URL(url);
            httpConn = (HttpURLConnection) _url.openConnection();
            // 设置向httpUrlConnection输出与写入
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            // 设置http连接的请求信息
            httpConn.setRequestProperty("Charset", "UTF-8");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            httpConn.setRequestProperty("clientType", "5");
            httpConn.setConnectTimeout(timeout);
            // With the default timeout this gives 40000 ms to connect and 41000 ms to read.
            httpConn.setReadTimeout(timeout + 1000);
            // The stored session cookie, if there is one, is attached so the server can recognise
            // the logged-in session.
            if (!TextUtils.isEmpty(MyApplication.getInstance().getSessionId())) {
                httpConn.setRequestProperty("Cookie", MyApplication.getInstance().getSessionId());
            }
            // 设定http请求发送的参数
            if (data == null) {
                // 如果提交的参数为空则判断是否以get方式提交
                if (isGet) {
                    LogUtil.i("lzx", "do get");
                    httpConn.setRequestMethod("GET");
                    httpConn.setDoOutput(false);
                } else {
                    LogUtil.i("lzx", "do post");
                    httpConn.setRequestMethod("POST");
                    httpConn.setDoOutput(false);
                }
            } else {
                // 否则以post方式提交
                LogUtil.i("lzx", "do post");
                httpConn.setRequestMethod("POST");
                LogUtil.i(TAG, "http post data is " + data);
                // The length counts UTF-8 bytes, not characters: a body of {"a":"é"} has 9
                // characters but is 10 bytes long.
                httpConn.setRequestProperty("Content-Length",
                        String.valueOf(data.getBytes("UTF-8").length));
                // 通过输出流来提交数据
                out = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
                out.write(data);
                out.flush();
            }
            // 通过输入流获取http请求返回的数据
            if (HttpURLConnection.HTTP_OK == httpConn.getResponseCode()) {
                read = new BufferedReader(new InputStreamReader(
                        httpConn.getInputStream()));
                // 获取返回的cookie信息
                String cookie = "";
                List<String> cookieHeaders = new ArrayList<>();
                // Header names are compared without regard to case, so "Set-Cookie" and
                // "set-cookie" both match.
                for (Map.Entry<String, List<String>> header : httpConn.getHeaderFields().entrySet()) {
                    if ("set-cookie".equalsIgnoreCase(header.getKey())) {
                        cookieHeaders.addAll(header.getValue());
                    }
                }
                if (cookieHeaders != null && cookieHeaders.size() > 0) {
                    // If several Set-Cookie values contain "sid=", the last one wins.
                    for (int j = 0; j < cookieHeaders.size(); j++) {
                        if (cookieHeaders.get(j).contains("sid=")) {
                            cookie = cookieHeaders.get(j);
                        }
                    }
                }
                // The cookie is saved only for the login URL, both in preferences under
                // "sessionId" and in the application instance.
                if (!TextUtils.isEmpty(cookie)
                        && Config.LOGIN_URL.equals(url)) {
                    LogUtil.i("lzx", "setSessionId");
                    SharedPreferences.Editor editor = PreferencesUtil.getSharedPreferencesEditor(null);
                    editor.putString("sessionId", cookie);
                    editor.commit();
                    MyApplication.getInstance().setSessionId(cookie);
                }
                String temp = null;
                // readLine drops line terminators, and the reader uses the platform default
                // charset.
                while (read != null && (temp = read.readLine()) != null) {
                    sbread.append(temp);
                }
            } else {
                Log.e("sglei", "ResponseCode:" + httpConn.getResponseCode());
            }
        } catch (Exception ex) {
            sbread = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                }
            }
            if (read != null) {
                try {
                    read.close();
                } catch (IOException ex) {
                }
            }
            // Disconnecting runs on every path, so the connection is not kept for reuse.
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        Log.d("sglei-upload", "response = "+sbread);
        // An empty buffer, for example after a non-200 status, gives null, the same as an
        // exception.
        if (sbread != null && sbread.length() != 0) {
            response = sbread.toString();
        }
        return response;
    }
}
