/*
 * Sends a GET or a JSON POST through OkHttp and reports the parsed result to a listener. Each
 * request gets the clientType header, plus a Cookie header when a session id exists. The call is
 * enqueued, and its callback parses the body into clazz. Failures and unsuccessful statuses reach
 * the listener as null, parse errors arrive as an error response, and a code of 403 goes to
 * onNotLogin instead.
 */
package com.elvavel.safePad.http;

import android.text.TextUtils;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.bean.BaseResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 请求：GET 或 JSON POST，结果经监听回调
 */
public class RequestData extends BaseRequest {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    public RequestData(String url, Class clazz, HttpListener listener) {
        this.url = url;
        this.clazz = clazz;
        this.listener = listener;
    }

    public RequestData(String url, Object data, Class clazz, HttpListener listener) {
        this(url, clazz, listener);
        this.data = data;
    }

    public void sendGet() {
        send(newBuilder().get());
    }

    public void sendGetIme() {
        sendGet();
    }

    public void getVersionInfo() {
        sendGet();
    }

    public void sendJsonPost() {
        // A null data object still sends an empty JSON object, so the body is never empty.
        String body = data == null ? "{}" : JsonUtil.createReqStr(data);
        send(newBuilder().post(RequestBody.create(JSON_TYPE, body)));
    }

    private Request.Builder newBuilder() {
        Request.Builder builder = new Request.Builder().url(url).addHeader("clientType", "5");
        String sessionId = MyApplication.getInstance().getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            builder.addHeader("Cookie", sessionId);
        }
        return builder;
    }

    private void send(Request.Builder builder) {
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp background thread. A network failure yields null, so listeners
                // must handle a null result.
                listener.onRequestFinish(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResponse result = null;
                try {
                    // A status outside 200 to 299 gives null text, which JsonUtil turns into a
                    // null result.
                    String str = response.isSuccessful() ? response.body().string() : null;
                    result = JsonUtil.getResponse(str, clazz);
                } catch (Exception e) {
                    try {
                        // Builds an empty instance of clazz to carry code 500 and a message. If
                        // clazz cannot be instantiated this way, result stays null.
                        result = (BaseResponse) clazz.newInstance();
                        result.setCode("500");
                        result.setMessage("请求出错");
                    } catch (Exception ignored) {
                    }
                }
                if (result != null && "403".equals(result.getCode())) {
                    listener.onNotLogin(result);
                } else {
                    listener.onRequestFinish(result);
                }
            }
        });
    }
}
