/*
 * Declares the server's REST endpoints as a Retrofit interface. Each method returns a Flowable
 * that sends its request when subscribed and decodes the body into the declared response type.
 * Most calls are POSTs whose parameters come from a QueryMap, so they travel in the URL query
 * string, not the request body; only upLoadImgs sends a body. Several paths are declared more than
 * once with different response types, so the same server reply can be decoded into different beans
 * depending on the method called.
 */
package com.elvavel.safePad.http;

import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.FileResponse;
import com.elvavel.safePad.bean.GetCertifiCateStatusResponse;
import com.elvavel.safePad.bean.GetFailDetailResponse;
import com.elvavel.safePad.bean.GetLackCertificateResponse;
import com.elvavel.safePad.bean.GetPersonBasicResponse;
import com.elvavel.safePad.bean.IdCardResultResponse;
import com.elvavel.safePad.bean.LoginResponse;
import com.elvavel.safePad.bean.PersonnalCertificateResponse;
import com.elvavel.safePad.bean.PersontodoResponse;
import com.elvavel.safePad.bean.RosterDepartMentResponse;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface GankService {

    /**
     * A leading slash resolves the path against the host root, dropping any path segment in the
     * base URL; the same holds for every path below that starts with "/".
     */
    @POST("/api/v1/login")
    Flowable<LoginResponse> login(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/certificate/get")
    Flowable<BaseResponse> signfordetail(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/certificate/add")
    Flowable<BaseResponse> addCertificate(@QueryMap Map<String, Object> parma);

    @GET("/api/v1/logout")
    Flowable<BaseResponse> logout();

    @POST("/api/v1/staff/query")
    Flowable<BaseResponse> initGetRosterData(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/staff/queryLackCertificate")
    Flowable<GetLackCertificateResponse> getCercateManagetmentDate(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/archivesTemplate/queryTemplateOrgs")
    Flowable<BaseResponse> SelectDateforall(@QueryMap Map<String, Object> parma);

    /**
     * The same endpoint as getcertifivatedetail and getcertificatelist_detail, each decoding the
     * reply into a different class.
     */
    @POST("/api/v1/certificate/query")
    Flowable<GetCertifiCateStatusResponse> getCertificate(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/codeDict/dept/query")
    Flowable<GetFailDetailResponse> getDagerNotice(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/archives/get")
    Flowable<GetFailDetailResponse> getfiledetail(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/certificate/query")
    Flowable<PersonnalCertificateResponse> getcertifivatedetail(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/examPaper/query")
    Flowable<PersonnalCertificateResponse> getkaoshiStatus(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/certificate/get")
    Flowable<PersonnalCertificateResponse> getceritificate_detail(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/certificate/query")
    Flowable<PersonnalCertificateResponse> getcertificatelist_detail(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/archives/getByCategory")
    Flowable<RosterDepartMentResponse> getperosndetail(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/codeDict/dept/query")
    Flowable<RosterDepartMentResponse> initGetRoterDepartmentData(@QueryMap Map<String, Object> parma);

    /**
     * Sends a GET to the path that initGetRosterData calls with POST, with the two identifiers as
     * named query parameters.
     */
    @GET("/api/v1/staff/query")
    Flowable<BaseResponse> queryByOrgPerson(@Query("orgPersonId") String orgPersonId, @Query("orgId") String orgId);

    @POST("/api/v1/personInfo/orgPerson/register")
    Flowable<BaseResponse> PostPersonInfoBean(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/personInfo/idCard/register")
    Flowable<IdCardResultResponse> submitIdCardInfo(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/personInfo/fingerPrint/register")
    Flowable<BaseResponse> submitFingerInfoBasic(@QueryMap Map<String, Object> parma);

    @POST("/api/v1/personInfo/fingerPrint/deleteByIdNo?")
    Flowable<BaseResponse> DeleteFingerPhoto(@QueryMap Map<String, Object> parma);

    /**
     * An absolute URL overrides the base URL, so this call goes to a separate host while using the
     * same client.
     */
    @POST("https://idcard-service.example/identity/api/idCard/save")
    Flowable<IdCardResultResponse> submitIdCardAnnthoterInfo(@QueryMap Map<String, Object> parma);

    /**
     * Without a leading slash this path is appended to the base URL's own path; the three values
     * are URL-encoded into the path segments.
     */
    @GET("data/{type}/{number}/{page}")
    Flowable<GankResults> getGankData(@Path("type") String type,
                                      @Path("number") int number,
                                      @Path("page") int page);


    /**
     * The caller builds the whole RequestBody, such as a multipart form, and it is sent unchanged.
     */
    @POST("/api/v1/common/uploadFile")
    Flowable<FileResponse> upLoadImgs(@Body RequestBody requestBody);

    @POST("/api/v1/archives/queryToDo")
    Flowable<PersontodoResponse> getPersonToDo(@QueryMap Map<String, Object> parma);

    /**
     * Hits the same endpoint as getPersonToDo but decodes only into BaseResponse.
     */
    @POST("/api/v1/archives/queryToDo")
    Flowable<BaseResponse> GetPersonToDo(@QueryMap Map<String, Object> parma);

    @GET("/api/v1/personInfo/orgPerson/get")
    Flowable<GetPersonBasicResponse> GetPersonInformation(@Query("id") String id);

}
