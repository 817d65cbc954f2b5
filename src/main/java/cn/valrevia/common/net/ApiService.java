/*
 * Keeps one shared OkHttpClient and a Retrofit per base URL, builds them lazily on first use, and
 * offers create for Retrofit interfaces plus raw OkHttp calls. init stores the Application, which
 * setBaseUrl needs in order to place the disk cache, so init must come first. The client is built
 * once from the interceptors, timeout, debug flag and cache set at that moment. Changes made
 * afterwards reach neither the client nor any Retrofit already cached. Every Retrofit shares that
 * one client, with fastjson conversion and RxJava2 call adaptation.
 */
package cn.valrevia.common.net;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valrevia.common.net.interceptor.HttpCacheInterceptor;
import cn.valrevia.common.net.interceptor.LoggingInterceptor;
import cn.valrevia.hmbank.libs.utils.AppUtils;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Process-wide holder of one OkHttpClient and one Retrofit per base URL. Configure it with init,
 * setBaseUrl and the setters before the first create, getOkHttpClient, request or get call.
 */
public final class ApiService {
    private static final Logger mLogger = LoggerUtils.getLogger(ApiService.class.getSimpleName());
    private OkHttpClient mOkHttpClient;
    private String mBaseUrl;
    private Application mApp;
    /**
     * Whether the client logs its requests; defaults to the build's debug switch.
     */
    private boolean mDebug = AppUtils.DEBUG;
    /**
     * Connect timeout in seconds. Read and write timeouts are four times this, so the default 5
     * gives 20 s. The field is static, so setConnectTimeout changes it for every ApiService.
     */
    private static int MAX_CONNECT_TIMEOUT = 5;
    /**
     * Disk cache size in bytes: 10 × 1024 × 1024 = 10,485,760. It is read only when setBaseUrl
     * creates the cache.
     */
    private static int CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Stays null until setBaseUrl runs; a client built before then has no disk cache.
     */
    private Cache cache;

    private List<Interceptor> mInterceptors;
    private List<Interceptor> mNetworkInterceptors;

    /**
     * Retrofit instances keyed by base URL string, so each distinct URL is built once and reuses
     * the shared client.
     */
    private HashMap<String, Retrofit> mRetrofit = new HashMap<>();

    private ApiService() {
    }

    public static ApiService init(Application app) {
        ApiServiceHolder.INSTANCE.mApp = app;
        return ApiServiceHolder.INSTANCE;
    }

    public static ApiService getInstance() {
        return ApiServiceHolder.INSTANCE;
    }

    public ApiService setBaseUrl(final String baseUrl) {
        mBaseUrl = baseUrl;
        // Uses mApp, so init must have been called first. setCacheSize only matters if it is
        // called before this line runs.
        cache = new Cache(new File(mApp.getCacheDir(), "HttpCache"), CACHE_SIZE);
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Caller-added interceptors are registered before the logging and cache interceptors
            // below, so they run first and see the request first.
            if (mInterceptors != null) {
                for (Interceptor interceptor : mInterceptors) {
                    builder.addInterceptor(interceptor);
                }
            }
            if (mNetworkInterceptors != null) {
                for (Interceptor interceptor : mNetworkInterceptors) {
                    builder.addNetworkInterceptor(interceptor);
                }
            }
            mOkHttpClient = builder
                    .addInterceptor(new LoggingInterceptor(mDebug))
                    .addInterceptor(new HttpCacheInterceptor(mApp))
                    .connectTimeout(MAX_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(MAX_CONNECT_TIMEOUT * 4, TimeUnit.SECONDS)
                    .writeTimeout(MAX_CONNECT_TIMEOUT * 4, TimeUnit.SECONDS)
                    .cache(cache)
                    .build();
        }
        return mOkHttpClient;
    }

    private Retrofit getRetrofit(final String baseUrl) {
        Retrofit retrofit = mRetrofit.get(baseUrl);
        // On a miss the Retrofit is built with getOkHttpClient, which fixes the client's
        // configuration if this is the first use.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(getOkHttpClient())
                    .addConverterFactory(FastJsonConvertFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .build();
            mRetrofit.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    private Retrofit getRetrofit() {
        return getRetrofit(mBaseUrl);
    }

    public <T> T create(final Class<T> service) {
        return getRetrofit().create(service);
    }

    public <T> T create(final Class<T> service, final String baseUrl) {
        return getRetrofit(baseUrl).create(service);
    }

    public ApiService addInterceptor(Interceptor interceptor) {
        if (mInterceptors == null) {
            mInterceptors = new ArrayList<>();
        }
        mInterceptors.add(interceptor);
        return this;
    }

    public ApiService addNetworkInterceptor(Interceptor interceptor) {
        if (mNetworkInterceptors == null) {
            mNetworkInterceptors = new ArrayList<>();
        }
        mNetworkInterceptors.add(interceptor);
        return this;
    }

    public ApiService setConnectTimeout(int timeout) {
        MAX_CONNECT_TIMEOUT = timeout;
        return this;
    }

    public ApiService setCacheSize(int size) {
        CACHE_SIZE = size;
        return this;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * Returns true only when the system has an active network that reports itself available; no
     * active network gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public void request(Request.Builder requestBuilder, Callback callback) {
        // Errors raised while building or enqueuing the request, such as a missing URL, are not
        // thrown. They reach the callback as an IOException with the same message and a null Call.
        try {
            getOkHttpClient().newCall(requestBuilder.build()).enqueue(callback);
        } catch (Exception e) {
            callback.onFailure(null, new IOException(e.getMessage()));
        }
    }

    public ResponseBody request(Request.Builder requestBuilder) throws Exception {
        // Runs the call on the calling thread and returns only the body; the caller owns that body
        // and must close it.
        return getOkHttpClient().newCall(requestBuilder.build()).execute().body();
    }

    public ResponseBody get(final String url) throws Exception {
        Request request = new Request.Builder().url(url).get().build();
        return getOkHttpClient().newCall(request).execute().body();
    }

    /**
     * Holds the single instance, which the JVM creates when this class is first loaded, on the
     * first init or getInstance call.
     */
    private static final class ApiServiceHolder {
        private static final ApiService INSTANCE = new ApiService();
    }
}
