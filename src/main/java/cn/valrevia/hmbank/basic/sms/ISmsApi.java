package cn.valrevia.hmbank.basic.sms;

import cn.valrevia.common.net.ApiResult;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 验证码
 */
public interface ISmsApi {

    /**
     * 发送短信验证码
     */
    @POST("pmbank/public/verificationCode/sendVerificationCode")
    Flowable<ApiResult<String>> sendVerificationCode(@Body RequestBody body);

    /**
     * 校验短信验证码
     */
    @POST("pmbank/public/verificationCode/checkVerificationCode")
    Flowable<ApiResult<String>> checkVerificationCode(@Body RequestBody body);

    /**
     * 发送短信 验证码  新协议
     */
    @POST("pmbank/{path}/verification/send/message")
    Flowable<ApiResult<String>> sendVerificationCode(@Path(value = "path", encoded = true) String path, @Body RequestBody body);

    /**
     * 校验短信验证码   新协议
     */
    @POST("pmbank/{path}/verification/check/message")
    Flowable<ApiResult<CommonFlowRes>> checkVerificationCode(@Path(value = "path", encoded = true) String path, @Body RequestBody body);


}
