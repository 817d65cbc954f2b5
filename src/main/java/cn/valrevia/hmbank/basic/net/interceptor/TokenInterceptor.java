/*
 * Retries a request once, after refreshing the login token, when the HTTP status equals
 * LOGIN_REFRESH_TOKEN_INT. The refresh runs synchronously through UserManager.doRefreshTokenV2,
 * and its result is stored with processLoginResult when it is not null. The first response is then
 * closed, and the request is sent again with an Authorization header set to the current token, or
 * empty when there is none.
 */
package cn.valrevia.hmbank.basic.net.interceptor;

import android.text.TextUtils;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.common.net.interceptor.PInterceptor;
import cn.valrevia.hmbank.basic.net.ApiCode;
import cn.valrevia.hmbank.basic.user.TokenBean;
import cn.valrevia.hmbank.basic.user.UserManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Token失效时刷新并重新请求
 */
public class TokenInterceptor extends PInterceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request oldRequest = chain.request();
        Response response = chain.proceed(oldRequest);
        int code = response.code();
        String url = oldRequest.url().toString();
        //处理Token异常的情况
        if (code == ApiCode.LOGIN_REFRESH_TOKEN_INT && url != null && !url.endsWith("user/refresh")) {
            //刷新token
            ApiResult<TokenBean> result = UserManager.doRefreshTokenV2();
            if (result != null)
                UserManager.processLoginResult(result);
            //丢弃原响应
            response.close();
            //重新请求
            return chain.proceed(chain.request().newBuilder().header("Authorization", TextUtils.isEmpty(UserManager.getToken())?"":UserManager.getToken()).build());
        }
        return response;
    }
}
