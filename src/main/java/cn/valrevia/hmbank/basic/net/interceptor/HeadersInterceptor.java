/*
 * Adds device, timing and auth headers to each outgoing request and collects tokens from
 * successful replies. mToken and mCookie are static, so every instance shares them. A reply's
 * ATOKEN header replaces mToken and is persisted under "atoken". A SET-CGNBSSID header replaces
 * mCookie and is handed to EncryptUtils as the session id. Later requests send both values back as
 * ATOKEN and CGNBSSID.
 */
package cn.valrevia.hmbank.basic.net.interceptor;

import android.text.TextUtils;

import cn.valrevia.common.net.interceptor.PInterceptor;
import cn.valrevia.common.utils.CookieUtils;
import cn.valrevia.hmbank.basic.encrypt.EncryptUtils;
import cn.valrevia.hmbank.basic.user.UserManager;
import cn.valrevia.hmbank.libs.utils.SPManager;
import cn.valrevia.hmbank.libs.utils.SystemUtils;

import com.blankj.utilcode.util.NetworkUtils;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加公用头部信息
 */
public final class HeadersInterceptor extends PInterceptor {


    /**
     * volatile, so a value stored by one call's thread is seen by the next request on another
     * thread.
     */
    private static volatile String mToken, mCookie;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request oldRequest = chain.request();
        if (greenChannel) {
            return chain.proceed(oldRequest);
        }
        mLogger.info(oldRequest.headers().names().toString());
        Request request = requestHeader(oldRequest);
        mLogger.info(request.headers().names().toString());
        Response response = chain.proceed(request);
        // Headers are read only from replies with a successful status.
        if (response.isSuccessful()) {
            mLogger.info(response.headers().names().toString());
            parseToken(response);
            parseCookie(response);
        }
        return response;
    }

    /**
     * 注入req头部信息
     */
    private Request requestHeader(Request request) {
        // traceid is a random UUID with its dashes removed, giving 32 hex characters; sendtime is
        // epoch milliseconds.
        Request.Builder builder = request.newBuilder()
                .addHeader("imei", SystemUtils.getIMEI())
                .addHeader("sendtime", String.valueOf(System.currentTimeMillis()))
                .addHeader("traceid", UUID.randomUUID().toString().replaceAll("-", ""))
                .addHeader("net", NetworkUtils.getNetworkType().name())
                .addHeader("systemversion", SystemUtils.getSystemVersion());
        if ("POST".equals(request.method())) {
            builder.addHeader("Accept","application/json");
        }
        // While the static token is empty, for example after a restart, it is reloaded from stored
        // preferences.
        if (TextUtils.isEmpty(mToken)) {
            mToken = SPManager.getString("atoken", "");
        }
        if (!TextUtils.isEmpty(mToken)) {
            builder.addHeader("ATOKEN", mToken);
        }
        if (!TextUtils.isEmpty(mCookie)) {
            builder.addHeader("CGNBSSID", mCookie);
        }
        // Authorization comes from UserManager independently of ATOKEN, so a request can carry
        // both.
        String uToken = UserManager.getToken();
        if (!TextUtils.isEmpty(uToken)) {
            builder.addHeader("Authorization", uToken);
        }
        // The log only records whether a value exists, masking the value itself.
        mLogger.info("ATOKEN=" + (TextUtils.isEmpty(mToken) ? "" : "******"));
        mLogger.info("CGNBSSID=" + (TextUtils.isEmpty(mCookie) ? "" : "******"));
        return builder.build();
    }

    /**
     * 解析服务端返回的ATOKEN
     */
    private synchronized void parseToken(Response response) {
        if (!TextUtils.isEmpty(response.header("ATOKEN"))) {
            mToken = response.header("ATOKEN");
            SPManager.putString("atoken", mToken);
        }
    }

    /**
     * 解析服务端返回的Cookie
     */
    private synchronized void parseCookie(Response response) {
        if (!TextUtils.isEmpty(response.header("SET-CGNBSSID"))) {
            mCookie = response.header("SET-CGNBSSID");
            // Keeps the text between the first "=" and the first ";", so "ID=abc; Path=/" becomes
            // "abc". A value lacking either character is kept whole.
            if (!TextUtils.isEmpty(mCookie) && mCookie.contains("=") && mCookie.contains(";")) {
                mCookie = mCookie.substring(mCookie.indexOf("=") + 1, mCookie.indexOf(";"));
            }
            EncryptUtils.setSessionId(mCookie);
        }
        // Set-Cookie is passed whole to CookieUtils, separately from the session cookie handled
        // above.
        if (!TextUtils.isEmpty(response.header("Set-Cookie"))){
            CookieUtils.getInstance().setCookie(response.header("Set-Cookie"));
        }
    }
}
