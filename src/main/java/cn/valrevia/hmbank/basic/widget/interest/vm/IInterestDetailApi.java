/*
 * Retrofit endpoint that posts a request body to the credit interest detail path and emits the
 * result, wrapped in ApiResult, as a Flowable.
 */
package cn.valrevia.hmbank.basic.widget.interest.vm;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.hmbank.basic.enity.InterestTableBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 试算 详情
 */
public interface IInterestDetailApi {

    @POST("pmbank/loans/v2/loan/credit/interest/detail")
    Flowable<ApiResult<InterestTableBean>> getInterestDetail(@Body RequestBody body);
}
