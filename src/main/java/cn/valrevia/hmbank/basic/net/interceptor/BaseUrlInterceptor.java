/*
 * Rewrites the scheme, host and port of each request in debug builds, leaving path and query as
 * they were. The target comes from a "BaseUrl" request header when one is present, and that header
 * is then stripped. Otherwise the target comes from ApiConfig.getHost().
 */
package cn.valrevia.hmbank.basic.net.interceptor;

import cn.valrevia.common.net.interceptor.PInterceptor;
import cn.valrevia.hmbank.config.api.ApiConfig;
import cn.valrevia.hmbank.libs.utils.AppUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 动态切换BaseUrl
 */
public class BaseUrlInterceptor extends PInterceptor {

    private static final String BASE_URL = "BaseUrl";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request =  chain.request();
        //仅在测试环境生效
        if (greenChannel || !AppUtils.DEBUG) {
            return chain.proceed(request);
        }
        HttpUrl oldUrl = request.url();
        mLogger.info("oldBaseUrl: " + oldUrl.toString());
        Request.Builder builder = request.newBuilder();
        HttpUrl newBaseUrl = HttpUrl.parse(ApiConfig.getHost());
        // 尝试获取头信息的url，如果有的话，使用该url设置baseUrl
        String header = request.header(BASE_URL);
        if (header != null) {
            newBaseUrl = HttpUrl.parse(header);
            builder.removeHeader(BASE_URL);
        }
        // Only scheme, host and port are replaced. For example, a request to host A with path
        // /api/x, against an http base on host B with port 8080, goes to B:8080/api/x.
        HttpUrl.Builder urlBuilder = oldUrl.newBuilder()
                .scheme(newBaseUrl.scheme()).host(newBaseUrl.host());
        if(newBaseUrl.port()!=0) {
            urlBuilder.port(newBaseUrl.port());
        }
        HttpUrl newUrl = urlBuilder.build();
        mLogger.info("newBaseUrl: " + newBaseUrl.toString());
        request = builder.url(newUrl).build();
        return chain.proceed(request);
    }
}
