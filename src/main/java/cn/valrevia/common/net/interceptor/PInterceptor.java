/*
 * Base interceptor that records whether the current request has a greenChannel header equal to
 * exactly "true", logs it, and forwards the request unchanged.
 */
package cn.valrevia.common.net.interceptor;

import cn.valrevia.hmbank.libs.utils.LoggerUtils;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public abstract class PInterceptor implements Interceptor {

    protected static final String SUBTYPE_JSON = "json";
    protected static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
    protected final Logger mLogger = LoggerUtils.getLogger(this.getClass().getSimpleName());
    /**
     * Overwritten on every intercept, so it reflects only the most recent request seen by this
     * instance.
     */
    protected boolean greenChannel;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        greenChannel = "true".equals(request.header("greenChannel"));
        mLogger.info("greenChannel: " + greenChannel);
        return chain.proceed(request);
    }
}
