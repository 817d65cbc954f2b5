/*
 * Lets a single request override the client's connect, read and write timeouts through request
 * headers holding millisecond values. Each header that is present replaces the chain's configured
 * value, and an absent or empty header keeps the default. The chain is then rebuilt with all three
 * values before proceeding.
 */
package cn.valrevia.hmbank.basic.net.interceptor;

import android.text.TextUtils;

import cn.valrevia.common.net.interceptor.PInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 动态修改超时时间
 */
public class TimeOutInterceptor extends PInterceptor {

    /**
     * Header names a caller sets on a request; the values are milliseconds written as decimal
     * text.
     */
    public static final String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
    public static final String READ_TIMEOUT = "READ_TIMEOUT";
    public static final String WRITE_TIMEOUT = "WRITE_TIMEOUT";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        // 连接超时时间（默认读取连接配置时间）
        int connectTimeoutMillis = chain.connectTimeoutMillis();
        // 读取超时时间（默认读取连接配置时间）
        int readTimeoutMillis = chain.readTimeoutMillis();
        // 写入超时时间（默认读取配置连接时间）
        int writeTimeoutMillis = chain.writeTimeoutMillis();

        Request request = chain.request();

        String connectTimeoutStr = request.header(CONNECT_TIMEOUT);
        String readTimeoutStr = request.header(READ_TIMEOUT);
        String writeTimeoutStr = request.header(WRITE_TIMEOUT);

        // A non-numeric value makes parseInt throw NumberFormatException out of intercept. For
        // example, "READ_TIMEOUT: 60000" gives a 60 second read timeout for this call only.
        if(!TextUtils.isEmpty(connectTimeoutStr)) {
            connectTimeoutMillis = Integer.parseInt(connectTimeoutStr);
        }
        if(!TextUtils.isEmpty(readTimeoutStr)) {
            readTimeoutMillis = Integer.parseInt(readTimeoutStr);
        }
        if(!TextUtils.isEmpty(writeTimeoutStr)) {
            writeTimeoutMillis = Integer.parseInt(writeTimeoutStr);
        }
        // The with-methods return a new chain, so the client's own settings are left as they were
        // for other calls.
        return chain.withConnectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                .withWriteTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
                .proceed(request);
    }
}
