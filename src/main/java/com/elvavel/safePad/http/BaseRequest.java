/*
 * Holds the state shared by HTTP request subclasses: one OkHttp client, the listeners to notify,
 * the target URL and parameters, and constants for multipart image uploads.
 */
package com.elvavel.safePad.http;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class BaseRequest {

    protected static final String IMGUR_CLIENT_ID = "...";
    public static final String KEY_FILE="file";
    protected static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");
    protected static final String BOUNDARY = "********";

    /**
     * Each instance builds its own client, with connect and read timeouts of 60 seconds each.
     */
    protected final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60,TimeUnit.SECONDS)
            .readTimeout(60,TimeUnit.SECONDS)
            .build();
    protected HttpListener listener;
    protected NewHttpListener newHttpListener;
    protected Object data;
    protected Class clazz;
    protected String url;
    protected Map<String,Object> params;
}
