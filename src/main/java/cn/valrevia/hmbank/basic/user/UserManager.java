/*
 * Keeps the login session in SPManager preferences: the token (head plus token), the refresh
 * token, and the user as JSON. A user counts as logged in whenever the stored token is non-empty.
 * A refresh builds a TokenRequest from the stored refresh token and posts it synchronously through
 * IRefreshTokenApi. doRefreshToken then passes the result to processLoginResult, which stores new
 * tokens only on a success code with data. The static isRefreshToken flag makes a call that
 * arrives while it is set return at once, without sending a request.
 */
package cn.valrevia.hmbank.basic.user;

import android.text.TextUtils;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.common.net.ApiService;
import cn.valrevia.common.utils.FastJsonUtil;
import cn.valrevia.hmbank.basic.net.ApiCode;
import cn.valrevia.hmbank.libs.utils.SPManager;

import com.alibaba.fastjson.JSON;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class UserManager {

    /**
     * Set for the duration of a refresh request and cleared on both success and failure, so a call
     * made meanwhile is skipped.
     */
    private static boolean isRefreshToken = false;

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * The head and the token are joined with no separator, e.g. head "Bearer " and token "abc" are
     * stored as "Bearer abc", which is the value getToken returns.
     */
    public static void putToken(String tokenHead, String token, String refreshToken) {
        SPManager.putString("key_token", tokenHead + token);
        SPManager.putString("key_refresh_token", refreshToken);
    }

    public static String getToken() {
        return SPManager.getString("key_token", "");
    }

    /**
     * Blanks both tokens instead of removing them; isLogin then reports false because the stored
     * token is empty.
     */
    public static void clearToken() {
        SPManager.putString("key_token", "");
        SPManager.putString("key_refresh_token", "");
    }

    /**
     * Removes the user and both tokens, plus the "atoken" key, so getUser returns null and isLogin
     * returns false afterward.
     */
    public static void logout() {
        SPManager.remove("atoken");
        SPManager.remove("key_user_info");
        SPManager.remove("key_token");
        SPManager.remove("key_refresh_token");
    }

    public static String getRefreshToken() {
        return SPManager.getString("key_refresh_token", "");
    }

    public static void putUser(User user) {
        if (user == null) {
            return;
        }
        SPManager.putString("key_user_info", FastJsonUtil.toJSONString(user));
    }

    public static User getUser() {
        String userString = SPManager.getString("key_user_info", "");
        if (!TextUtils.isEmpty(userString)) {
            return FastJsonUtil.parseObject(userString, User.class);
        }
        return null;
    }

    /**
     * Runs doRefreshToken on the io scheduler and then completes; nothing is emitted, so the
     * main-thread observer only receives completion.
     */
    public static void refreshToken() {
        Flowable.unsafeCreate(subscriber -> {
            doRefreshToken();
            subscriber.onComplete();

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * execute() below blocks on the network, so a caller other than refreshToken has to run this
     * off the main thread.
     */
    public static void doRefreshToken() {
        if (!isLogin()) return;
        if (isRefreshToken) return;

        try {

            isRefreshToken = true;

            TokenRequest tokenRequest = new TokenRequest();
            tokenRequest.setClientId("YOUR_CLIENT_ID");
            tokenRequest.setClientSecret("YOUR_CLIENT_SECRET");
            tokenRequest.setRefreshToken(UserManager.getRefreshToken());

            Call<ApiResult<TokenBean>> apiResultCall = ApiService.getInstance()
                    .create(IRefreshTokenApi.class)
                    .refreshToken(build(tokenRequest));

            // Any exception thrown here or in processLoginResult is caught below, which also
            // clears the flag so a later refresh can run.
            ApiResult<TokenBean> response = apiResultCall.execute().body();

            UserManager.processLoginResult(response);
            
            isRefreshToken = false;

        } catch (Exception e) {
            e.printStackTrace();
            isRefreshToken = false;
        }
    }

    /**
     * Sends the same request as doRefreshToken but returns the raw result without storing tokens;
     * returns null when not logged in, when a refresh is already running, or on any exception.
     */
    public static ApiResult<TokenBean> doRefreshTokenV2() {
        if (!isLogin()) return null;
        if (isRefreshToken) return null;

        try {

            isRefreshToken = true;

            TokenRequest tokenRequest = new TokenRequest();
            tokenRequest.setClientId("YOUR_CLIENT_ID");
            tokenRequest.setClientSecret("YOUR_CLIENT_SECRET");
            tokenRequest.setRefreshToken(UserManager.getRefreshToken());

            Call<ApiResult<TokenBean>> apiResultCall = ApiService.getInstance()
                    .create(IRefreshTokenApi.class)
                    .refreshToken(build(tokenRequest));


            ApiResult<TokenBean> response = apiResultCall.execute().body();

            isRefreshToken = false;

            return response;

        } catch (Exception e) {
            e.printStackTrace();
            isRefreshToken = false;
            return null;
        }
    }

    /**
     * 处理登录结果
     */
    public static void processLoginResult(ApiResult<TokenBean> response) {
        // A failure code or missing data leaves the stored tokens unchanged.
        if (!ApiCode.SUCCESSFUL.equals(response.getCode())) {
            return;
        }
        if (response.getData() == null) {
            return;
        }

        UserManager.putToken(response.getData().getTokenHead(), response.getData().getToken(), response.getData().getRefreshToken());
    }


    /**
     * Serializes the object with fastjson into a JSON request body declared as UTF-8.
     */
    private static RequestBody build(Object object) {
        String json = JSON.toJSONString(object);
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
    }
}
