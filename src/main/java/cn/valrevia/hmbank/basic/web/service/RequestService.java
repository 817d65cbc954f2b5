/*
 * Serves the router path "/web/requestFromWeb": a page sends a JSON-encoded PRequest, its params
 * are posted as a JSON body through ProxyApi, and the reply goes back to the callback as a JSON
 * string. URLs are first resolved against ApiConfig's host, and absolute URLs on another origin
 * are refused without any request. A reply that parses as a JSON object is wrapped in PResponse
 * and an array in PResponseArray, while failures become a PResponse carrying the error message.
 */
package cn.valrevia.hmbank.basic.web.service;

import cn.valrevia.common.net.ApiService;
import cn.valrevia.common.router.CallService;
import cn.valrevia.common.router.ICallback;
import cn.valrevia.hmbank.basic.encrypt.ResultEncryptRetryTransformer;
import cn.valrevia.hmbank.basic.net.Receiver;
import cn.valrevia.hmbank.basic.web.PRequest;
import cn.valrevia.hmbank.basic.web.PResponse;
import cn.valrevia.hmbank.basic.web.PResponseArray;
import cn.valrevia.hmbank.basic.web.ProxyApi;
import cn.valrevia.hmbank.config.api.ApiConfig;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import io.reactivex.schedulers.Schedulers;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Route(path = "/web/requestFromWeb")
public class RequestService extends CallService {
    private final Logger mLogger = LoggerUtils.getLogger(getClass().getSimpleName());
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
    /**
     * Created on the first call and reused afterwards.
     */
    private ProxyApi mProxyApi;

    @Override
    public void call(String data, ICallback callback) {
        PRequest request = JSON.parseObject(data, PRequest.class);

        mLogger.info(request.toString());
        if (mProxyApi == null) {
            mProxyApi = ApiService.getInstance().create(ProxyApi.class);
        }
        // The params string is sent unchanged as the request body, with an application/json media
        // type.
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, request.getParams());

        String url = fixRetrofitUrl(request.getUrl());
        // A refused URL is answered at once with a PResponse message, and no request is made.
        if (url == null) {
            if (callback != null) {
                callback.call(JSON.toJSONString(new PResponse("url not allowed")));
            }
            return;
        }
        mLogger.info("url: " + url);
        mProxyApi.requestFromWeb(url, requestBody)
                .compose(new ResultEncryptRetryTransformer<>())
                .subscribeOn(Schedulers.io())
                .subscribe(new Receiver<String>() {
                    @Override
                    protected void onReceive(String s) {
                        try {
                            // nextValue only reveals the top-level type; for a reply that is
                            // neither an object nor an array, such as a bare string or number,
                            // jsonString stays empty and "" is passed to the callback.
                            Object json = new JSONTokener(s).nextValue();
                            String jsonString = "";
                            if (json instanceof JSONObject) {
                                jsonString = JSON.toJSONString(new PResponse(JSON.parseObject(s)));
                            }
                            if (json instanceof JSONArray) {
                                jsonString = JSON.toJSONString(new PResponseArray(JSON.parseArray(s)));
                            }
                            if (callback != null) {
                                callback.call(jsonString);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.call(JSON.toJSONString(new PResponse(e.getMessage())));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (callback != null) {
                            callback.call(JSON.toJSONString(new PResponse(throwable.getMessage())));
                        }
                    }
                });
    }

    /**
     * 将 /api/common/wordList -> api/common/wordList
     *
     * @param url 要处理的 url
     * @return 处理后的 url，不属于接口地址的绝对 url 返回 null
     */
    private String fixRetrofitUrl(String url) {
        // An absolute URL is kept unchanged only when isSameOrigin matches it to the API host.
        if (url.startsWith("http")) {
            return isSameOrigin(url, ApiConfig.getHost()) ? url : null;
        }
        if (url.startsWith("/")) {
            // Example: "/api/common/wordList" becomes "api/common/wordList" and is appended to the
            // host; only the first slash is removed.
            url = url.replaceFirst("/", "");
        }
        return ApiConfig.getHost() + url;
    }

    /**
     * Scheme and host compare case-insensitively and ports compare exactly; a URL with no explicit
     * port has port -1, so it matches only a base that also omits the port. Input that cannot be
     * parsed counts as a different origin.
     */
    private static boolean isSameOrigin(String url, String base) {
        try {
            URI target = new URI(url);
            URI api = new URI(base);
            return target.getScheme() != null
                    && target.getScheme().equalsIgnoreCase(api.getScheme())
                    && target.getHost() != null
                    && target.getHost().equalsIgnoreCase(api.getHost())
                    && target.getPort() == api.getPort();
        } catch (URISyntaxException e) {
            return false;
        }
    }

}
