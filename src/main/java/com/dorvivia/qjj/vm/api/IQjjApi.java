/*
 * Declares the app's HTTP endpoints as a Retrofit interface, and Retrofit builds its
 * implementation. Each method returns an RxJava Flowable of ApiResult, which carries the decoded
 * payload. QjjRepository wraps each method one to one. No request leaves the device until
 * something subscribes to the returned Flowable. Paths without a leading slash are resolved under
 * the base URL's path, while paths starting with "/" replace that path and begin at the host root.
 */
package com.dorvivia.qjj.vm.api;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.hmbank.basic.user.User;

import com.dorvivia.qjj.entity.Banner;
import com.dorvivia.qjj.entity.BaseConfigResponse;
import com.dorvivia.qjj.entity.HotRecommendResponse;
import com.dorvivia.qjj.entity.HowMakeResponse;
import com.dorvivia.qjj.entity.MessageDetail;
import com.dorvivia.qjj.entity.MessageResponse;
import com.dorvivia.qjj.entity.RealTemplate;
import com.dorvivia.qjj.entity.TabItem;
import com.dorvivia.qjj.entity.TemplateResponse;
import com.dorvivia.qjj.entity.TokenInfo;
import com.dorvivia.qjj.entity.UpdateVersionBean;
import com.dorvivia.qjj.entity.VideoClassifyBean;
import com.dorvivia.qjj.entity.VideoClassifyItem;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface IQjjApi {

    /**
     * Posts to a loan home path that shares no prefix with the other endpoints, and takes the
     * response data as a raw String.
     */
    @POST("pmbank/loans/v2/loan/home")
    Flowable<ApiResult<String>> testRequest(@Body RequestBody body);

    /**
     * The mobile number goes in the URL as ?mobile=... rather than in a body, and Retrofit leaves
     * the parameter out entirely when mobile is null.
     */
    @GET("code/sendSmsCode")
    Flowable<ApiResult<String>> sendSmsCode(@Query("mobile") String mobile);

    @POST("v1/authorize/mobile/register")
    Flowable<ApiResult<String>> register(@Body RequestBody body);

    @POST("v1/api/user/resetPassword")
    Flowable<ApiResult<String>> resetPassword(@Body RequestBody body);

    @POST("v1/authorize/weixin/login")
    Flowable<ApiResult<String>> weiXinLogin(@Body RequestBody body);

    @POST("v1/authorize/weixin-mobile/login")
    Flowable<ApiResult<String>> weiXinMobileLogin(@Body RequestBody body);

    /**
     * Login and token refresh decode their data into TokenInfo, while the register, reset and
     * WeChat calls above return a plain String.
     */
    @POST("v1/authorize/mobile/login")
    Flowable<ApiResult<TokenInfo>> login(@Body RequestBody body);

    @POST("v1/authorize/user/refresh")
    Flowable<ApiResult<TokenInfo>> refreshToken(@Body RequestBody body);

    @GET("v1/api/user/info")
    Flowable<ApiResult<User>> getUserInfo();

    @GET("v1/authorize/getServiceAgreementSetting")
    Flowable<ApiResult<BaseConfigResponse>> getServiceAgreementSetting();

    /**
     * Each entry is sent as a literal name:value request header, and the file is written as one
     * section of a multipart/form-data body.
     */
    @Headers({
            "CONNECT_TIMEOUT:300000",
            "READ_TIMEOUT:300000",
            "WRITE_TIMEOUT:300000",
    })
    @Multipart
    @POST("v1/api/make/addPPT")
    Flowable<ApiResult<List<String>>> addPPT(@Part MultipartBody.Part file);

    /**
     * Every element of the list becomes its own part in a single multipart request, so several
     * pictures go up together and the server answers with one list of strings.
     */
    @Headers({
            "CONNECT_TIMEOUT:300000",
            "READ_TIMEOUT:300000",
            "WRITE_TIMEOUT:300000",
    })
    @Multipart
    @POST("v1/api/make/addPic")
    Flowable<ApiResult<List<String>>> addPictures(@Part List<MultipartBody.Part> file);

    /**
     * Paging travels as query parameters, for example pageNum=2&pageSize=10, and the server
     * decides how pages are numbered.
     */
    @GET("v1/api/make/hotVideoList")
    Flowable<ApiResult<HotRecommendResponse>> getHotVideoList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("v1/api/make/howMake")
    Flowable<ApiResult<HowMakeResponse>> getHowMakeList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * The leading slash resolves this path from the host root, ignoring any path segment in the
     * base URL.
     */
    @GET("/v1/api/template/homeBanner")
    Flowable<ApiResult<List<Banner>>> getHomeBanner();

    @GET("/v1/api/template/videoCateList")
    Flowable<ApiResult<List<VideoClassifyBean>>> getVideoClassify();

    @GET("/v1/api/template/videoSysList")
    Flowable<ApiResult<List<VideoClassifyItem>>> getVideoClassifyItem(@Query("cateId") String cateId);

    /**
     * Returns the same List<Banner> type as getHomeBanner but from a different path, so the two
     * feeds stay separate.
     */
    @GET("/v1/api/template/homeAdv")
    Flowable<ApiResult<List<Banner>>> getBanner();

    @POST("v1/api/template/videoSys/addViewsNum")
    Flowable<ApiResult<String>> addViewsNum(@Body RequestBody body);

    @GET("/v1/api/template/materialHotList")
    Flowable<ApiResult<List<RealTemplate>>> getHomeRecommendTemplate();

    @GET("/v1/api/template/materialGroupList")
    Flowable<ApiResult<List<TabItem>>> getGroupList();

    /**
     * Sends three query parameters in declaration order, so groupId=3, pageNum=1, pageSize=20
     * becomes ?groupId=3&pageNum=1&pageSize=20.
     */
    @GET("/v1/api/template/materialList")
    Flowable<ApiResult<TemplateResponse>> getTemplateList(@Query("groupId") int groupId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("/v1/api/news/list")
    Flowable<ApiResult<MessageResponse>> getMessageList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("/v1/api/news/info")
    Flowable<ApiResult<MessageDetail>> getMessageInfo(@Query("noticeId") int noticeId);

    /**
     * The page of videos comes back as a raw String rather than a typed page object, so any
     * structure has to be read out of that String.
     */
    @GET("/v1/api/user/getMyVideo")
    Flowable<ApiResult<String>> getMyVideo(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("/v1/api/app/currentVersion")
    Flowable<ApiResult<UpdateVersionBean>> getCurrentVersion();
}
