package cn.valrevia.hmbank.basic.encrypt;

import cn.valrevia.common.net.ApiResult;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 交易接口
 */
public interface EncryptApi {

    /**
     * 获取公钥
     */
    @POST("pmbank/security/public")
    @Headers({"Aes: false", "login: false"})
    Call<ResponseBody> getPublicKey();

    /**
     * setAesKey:协商Key
     */
    @Headers({"Aes: false", "login: false"})
    @POST("pmbank/security/setKey")
    Call<ResponseBody> setAesKey(@Body RequestBody body);

    /**
     * 校验银行卡支付密码
     */
    @POST("pmbank/account/bankcard/setup/validateBankCardPassword")
    Flowable<ApiResult<String>> validateBankCardPwd(@Body RequestBody body);
}
