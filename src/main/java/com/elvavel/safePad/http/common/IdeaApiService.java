/*
 * Declares the Retrofit endpoints, each returned as an RxJava Observable that issues the request
 * when subscribed.
 */
package com.elvavel.safePad.http.common;

import com.elvavel.safePad.bean.LoginResponse;
import com.elvavel.safePad.bean.UMCCLoginBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IdeaApiService {
    /**
     * 登录
     */
    @POST("api/v1/login")
    Observable<LoginResponse> login(@Body RequestBody body);

    @GET
    Observable<UMCCLoginBean> getHostUrl(@Url String url, @Query("loginName") String username);
}
