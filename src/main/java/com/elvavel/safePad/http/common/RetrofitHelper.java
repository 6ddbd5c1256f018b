/*
 * Caches one IdeaApiService built through IdeaApi and hands it out, while loginService builds a
 * separate uncached service that records the session cookie from the response. Settings passed to
 * getApiService only take effect on the call that creates the cache; loginOut clears the cache so
 * the next call rebuilds the service.
 */
package com.elvavel.safePad.http.common;

import com.elvavel.safePad.MyApplication;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitHelper {
    protected static IdeaApiService mIdeaApiService;

    public static void loginOut(){
        if(mIdeaApiService != null){
            mIdeaApiService = null;
        }
    }
    /**
     * 默认的超时时间 和 没有拦截器
     */
    public static IdeaApiService getApiService() {
        // A timeout of 0 makes RetrofitUtils use its 60-second default.
        return getApiService(0,null);
    }

    /**
     * 单独设置超时时间
     */
    public static IdeaApiService getApiService(int connectTime){
        return getApiService(connectTime,null);
    }


    public static IdeaApiService getApiService(int connectTime, Interceptor interceptor){
        if (mIdeaApiService == null) {
            mIdeaApiService = IdeaApi.getApiService(IdeaApiService.class, connectTime, interceptor);
        }
        return mIdeaApiService;
    }

    public static IdeaApiService loginService(){
        return IdeaApi.getApiService(IdeaApiService.class, new CookieSaveInterceptor());
    }

    public static class CookieSaveInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            // OkHttp matches header names case-insensitively, so the lowercase lookup finds the
            // same Set-Cookie values; only the first one is stored as the session id.
            if (!response.headers("Set-Cookie").isEmpty()){
                List<String> cookies = response.headers().values("set-cookie");
                String cookie = cookies != null &&cookies.size()>0?cookies.get(0):"";

                MyApplication.getInstance().setSessionId(cookie);
            }
            return response;
        }
    }
}
