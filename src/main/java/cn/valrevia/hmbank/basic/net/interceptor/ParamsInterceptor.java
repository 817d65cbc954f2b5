/*
 * Adds the device's imei and meid fields to JSON request bodies before they are sent. Requests
 * with no body or with a non-JSON content type pass through unchanged. The body is parsed with
 * fastjson, the two fields are set (overwriting any fields of the same name), and the result is
 * sent as a POST with a JSON body.
 */
package cn.valrevia.hmbank.basic.net.interceptor;

import android.util.Log;

import cn.valrevia.common.net.interceptor.PInterceptor;
import cn.valrevia.hmbank.libs.utils.AppUtils;
import cn.valrevia.hmbank.libs.utils.SystemUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 添加请求参数
 */
public class ParamsInterceptor extends PInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request oldRequest = chain.request();
        if (greenChannel) {
            return chain.proceed(oldRequest);
        }
        RequestBody body = oldRequest.body();
        if (body == null) {
            return chain.proceed(oldRequest);
        }
        mLogger.info("params-contentType: " + body.contentType());
        // A null content type falls through to the JSON path below.
        if (body.contentType() != null && !"json".equals(Objects.requireNonNull(body.contentType()).subtype())) {
            return chain.proceed(oldRequest);
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        String bodyString = buffer.readUtf8();
        mLogger.info("params front: \n" + bodyString);
        JSONObject object = JSON.parseObject(bodyString);
        // An empty body parses to null, so an empty object is used and the result holds just the
        // two ids.
        if (object == null) {
            object = new JSONObject();
        }
        object.put("imei",SystemUtils.getIMEI());
        object.put("meid",SystemUtils.getMEID());
        bodyString = JSON.toJSONString(object);
        // The body holds device ids, phone numbers and codes: only a debug build logs it.
        if (AppUtils.DEBUG) {
            Log.e("ParamsInterceptor","bodyString=  "+bodyString);
        }
        mLogger.info("params after: \n" + bodyString);
        // post() makes the rebuilt request a POST, whatever its method was before.
        Request request = oldRequest.newBuilder()
                .post(RequestBody.create(bodyString, MEDIA_TYPE_JSON))
                .build();
        return chain.proceed(request);
    }
}
