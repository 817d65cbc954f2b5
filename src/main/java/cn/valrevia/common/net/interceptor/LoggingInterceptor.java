/*
 * Logs each request's method, URL, headers and POST form fields. It then logs the response's
 * status, URL, elapsed time and headers, writing to both a java.util.logging logger and Logcat.
 * With the debug flag off, requests pass through untouched. Responses slower than 200 ms go to the
 * logger at warning level, others at info.
 */
package cn.valrevia.common.net.interceptor;

import android.util.Log;

import cn.valrevia.hmbank.libs.utils.AppUtils;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoggingInterceptor implements Interceptor {

    /**
     * Threshold in milliseconds above which the response log is raised to warning level.
     */
    private static final int MAX_TIME_CONSUMING = 200;
    private final Logger mLogger = LoggerUtils.getLogger(this.getClass().getSimpleName());
    /**
     * Defaults to the build's debug switch, so a release build logs no headers or form fields.
     */
    private boolean mDebug = AppUtils.DEBUG;

    public LoggingInterceptor() {

    }

    public LoggingInterceptor(boolean debug) {
        mDebug = debug;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!mDebug) {
            return chain.proceed(request);
        }
        long t1 = System.nanoTime();//请求发起的时间
        Headers headers = request.headers();
        StringBuilder headerBuilder = new StringBuilder();
        for (int i = 0; i < headers.size(); i++) {
            headerBuilder.append(headers.name(i)).append("=").append(headers.value(i)).append(", ");
        }

        StringBuilder paramBuilder = new StringBuilder();
        // Only form-encoded POST bodies are listed, with names and values in their encoded form;
        // other body types print empty params.
        if ("POST".equals(request.method()) && request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            for (int i = 0; i < formBody.size(); i++) {
                String key = formBody.encodedName(i);
                String val = formBody.encodedValue(i);
                paramBuilder.append(key).append("=").append(val).append(", ");
            }
        }
        mLogger.warning(String.format("发送请求 [method: %s url: %s]%nparams: %s%nheaders: %s"
                , request.method(), request.url(), paramBuilder, headerBuilder));
        Log.e("LoggingInterceptor", String.format("发送请求 [method: %s url: %s]%nparams: %s%nheaders: %s"
                , request.method(), request.url(), paramBuilder, headerBuilder));
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        long t2 = System.nanoTime();//收到响应的时间
        String respMessage = "接收响应  http code=" + response.code() + "   url=" + response.request().url() + "   耗时=" + (t2 - t1) / 1e6d + "   response.header=" + response.headers();
        // Only the body object's toString is appended and no bytes are read, so the body handed on
        // below is still unconsumed.
        respMessage += "\n response.body=" + response.body().toString();
        Log.e("LoggingInterceptor", respMessage);
        // Nanoseconds divided by 1e6 give milliseconds. For example, 350,000,000 ns becomes 350.0
        // ms, which exceeds 200 and logs a warning.
        if ((t2 - t1) / 1e6d > MAX_TIME_CONSUMING) {
            mLogger.warning(respMessage);
        } else {
            mLogger.info(respMessage);
        }
        // Returns a copy of the response carrying the same body object.
        return response.newBuilder()
                .body(body)
                .build();
    }
}
