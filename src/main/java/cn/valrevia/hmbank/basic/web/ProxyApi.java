/*
 * Retrofit calls for the web layer: a POST to any URL for web requests, and two GET variants that
 * fetch page resources for WebView interception, one of them with a Cookie header; both GETs send
 * the fixed greenChannel header.
 */
package cn.valrevia.hmbank.basic.web;

import cn.valrevia.common.net.ApiResult;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ProxyApi {

    @POST
    Flowable<ApiResult<String>> requestFromWeb(@Url String url, @Body RequestBody body);

    @GET
    @Headers({"greenChannel: true"})
    Call<ResponseBody> webResourceResponse(@Url String url);

    @GET
    @Headers({"greenChannel: true"})
    Call<ResponseBody> webResourceResponse(@Url String url, @Header("Cookie") String cookie);
}
