/*
 * Builds Retrofit service proxies for one fixed base URL and leaves client setup to RetrofitUtils;
 * each call builds a new Retrofit instance and client. Overloads without a timeout use
 * RetrofitUtils' 60-second default, and a null interceptor adds none.
 */
package com.elvavel.safePad.http.common;

import okhttp3.Interceptor;

public class IdeaApi {

    private static final String HOST = "http://api.safepad.example/sgms/";

    public static <T> T getApiService(Class<T> c) {
        return RetrofitUtils.initRetrofit(HOST).create(c);
    }

    public static <T> T getApiService(Class<T> c, int timeOut) {
        return RetrofitUtils.initRetrofit(HOST, timeOut).create(c);
    }

    public static <T> T getApiService(Class<T> c, Interceptor interceptor) {
        return RetrofitUtils.initRetrofit(HOST, interceptor).create(c);
    }

    public static <T> T getApiService(Class<T> c, int timeOut, Interceptor interceptor) {
        return RetrofitUtils.initRetrofit(HOST, timeOut, interceptor).create(c);
    }
}
