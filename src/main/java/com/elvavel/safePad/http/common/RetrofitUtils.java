/*
 * Builds Retrofit instances on OkHttp with Gson conversion and RxJava2 call adapters. Every client
 * gets connect and read timeouts in seconds, an optional caller interceptor, and
 * HeaderInterceptor, which adds a stored cookie and JSON headers to each request.
 * HeaderInterceptor finds the application by reflection on the platform's ActivityThread, so no
 * Context has to be passed in. A logging interceptor that splits long messages is also defined
 * here.
 */
package com.elvavel.safePad.http.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    /**
     * In seconds; used whenever a timeout of zero or less is passed.
     */
    private static int DEFAULT_TIMEOUT = 60;//超时时间60秒
    static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {

            // Messages over 4000 chars are logged in 4000-char slices tagged with their start
            // offset; for example, 9000 chars gives slices at 0, 4000 and 8000, the last one 1000
            // chars long.
            if(message.length() > 4000) {

                for (int i = 0; i < message.length(); i += 4000) {
                    //剩余长度超过4000时，截取4000
                    if (i + 4000 < message.length())
                        Log.d("zzz" + i, message.substring(i, i + 4000));
                    else
                        Log.d("zzz" + i, message.substring(i, message.length()));
                }
            } else {
                Log.i("zzz", message);
            }
        }
    });

    public static Retrofit initRetrofit(String url) {
        return initRetrofit(url, DEFAULT_TIMEOUT, null);
    }

    public static Retrofit initRetrofit(String url, int time) {
        return initRetrofit(url, time, null);
    }

    public static Retrofit initRetrofit(String url, Interceptor interceptor) {
        return initRetrofit(url, DEFAULT_TIMEOUT, interceptor);
    }

    public static Retrofit initRetrofit(String url, int timeOut, Interceptor interceptor) {
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        // Any value of zero or below falls back to the default; for example, 0 from RetrofitHelper
        // gives 60 seconds for connect and read.
        if (timeOut > 0) {
            okHttpClient.connectTimeout(timeOut, TimeUnit.SECONDS)
                    .readTimeout(timeOut, TimeUnit.SECONDS);
        } else {
            okHttpClient.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        }
        if (interceptor != null) {
            // Added before HeaderInterceptor, so it runs outermost: it sees the request before the
            // headers are added and the response after.
            okHttpClient.addInterceptor(interceptor);
        }
        okHttpClient.addInterceptor(new HeaderInterceptor());
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient.build())
                .build();
    }

    private static Application getApplication() {
        try {
            // ActivityThread is a hidden platform class; any reflection failure is printed and
            // null is returned.
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClazz.getMethod("currentActivityThread").invoke(null);
            Application application = (Application) activityThreadClazz.getMethod("getApplication").invoke(activityThread);
            return application;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class HeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request.Builder requestBuilder = originalRequest.newBuilder();
            Context applicationContext = getApplication().getApplicationContext();
            getApplication().getApplicationContext();
            SharedPreferences sp = applicationContext.getSharedPreferences("config", Context.MODE_PRIVATE);
            // Reads the value saved under the key cookie in the private config preferences; an
            // empty string is sent when none is stored.
            String token = sp.getString("cookie", "");
            requestBuilder.addHeader("Cookie", token);
            requestBuilder.addHeader("Content-Type", "application/json");
            requestBuilder.addHeader("charset", "UTF-8");
            // Rebuilding with the original method and body keeps request bodies intact while only
            // the headers change.
            Request.Builder method = requestBuilder.method(originalRequest.method(), originalRequest.body());
            Request build = method.build();
            Response proceed = chain.proceed(build);
            return proceed;
        }
    }

}
