package cn.valrevia.common.net.interceptor;

import android.app.Application;

import cn.valrevia.common.net.ApiService;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Without a network connection, requests are answered from the client's disk cache only (OkHttp
 * answers 504 when nothing is cached); with one, they pass through unchanged.
 */
public class HttpCacheInterceptor implements Interceptor {

    private final Application mApp;

    public HttpCacheInterceptor(Application app) {
        mApp = app;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!ApiService.isConnected(mApp)) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }
}
