/*
 * Retrofit endpoint that posts a prepared body to the token refresh path and returns the new token
 * inside an ApiResult.
 */
package cn.valrevia.hmbank.basic.user;

import cn.valrevia.common.net.ApiResult;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IRefreshTokenApi {

    @POST("v1/authorize/user/refresh")
    Call<ApiResult<TokenBean>> refreshToken(@Body RequestBody tokenRequest);

}
