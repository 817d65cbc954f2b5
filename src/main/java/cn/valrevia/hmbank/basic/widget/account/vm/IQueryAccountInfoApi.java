/*
 * Retrofit declaration of the two POST endpoints behind the account pickers: one returns accounts
 * wrapped in BaseArrayBean, the other an AccountListResponse; both take a raw OkHttp body and
 * return a Flowable of ApiResult.
 */
package cn.valrevia.hmbank.basic.widget.account.vm;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.hmbank.basic.enity.AccountBean;
import cn.valrevia.hmbank.basic.enity.AccountListResponse;
import cn.valrevia.hmbank.basic.enity.BaseArrayBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IQueryAccountInfoApi {
    @POST("pmbank/charge/commonInfo/queryAccountListInfo")
    Flowable<ApiResult<BaseArrayBean<AccountBean>>> queryAccountListInfo(@Body RequestBody requestBody);

    @POST("pmbank/account/bankcard/v1/userBindAccountList")
    Flowable<ApiResult<AccountListResponse>> getAccountListInfo(@Body RequestBody requestBody);
}
