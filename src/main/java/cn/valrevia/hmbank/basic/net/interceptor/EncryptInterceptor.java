/*
 * Encrypts JSON request bodies and decrypts JSON responses when ApiConfig.isEncrypt() is on and
 * the request does not carry the header "Aes: false". intercept encrypts first, then passes the
 * server reply to processResponse. processResponse decrypts the reply, or rewraps a plain JSON
 * body after logging it, or only checks the status. checkException treats the handshake-failed and
 * session-timeout statuses as fatal: it clears the session id held by EncryptUtils and throws
 * AesException.
 */
package cn.valrevia.hmbank.basic.net.interceptor;

import cn.valrevia.common.net.interceptor.PInterceptor;
import cn.valrevia.hmbank.basic.encrypt.AesException;
import cn.valrevia.hmbank.basic.encrypt.EncryptUtils;
import cn.valrevia.hmbank.basic.net.ApiCode;
import cn.valrevia.hmbank.config.api.ApiConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 加密
 */
public final class EncryptInterceptor extends PInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request oldRequest = chain.request();
        if (greenChannel) {
            return chain.proceed(oldRequest);
        }
        Request asRequest = oldRequest;
        // Only the literal header value "false" opts out; a missing header means the body is
        // encrypted.
        if (!"false".equals(oldRequest.header("Aes"))&& ApiConfig.isEncrypt()) {
            asRequest = encryptRequest(oldRequest);
        }
        return processResponse(asRequest, chain.proceed(asRequest));
    }

    /**
     * 处理服务端返回数据
     */
    @SuppressWarnings("NullableProblems")
    private Response processResponse(Request oldRequest, Response response) throws IOException {
        // Failed statuses and missing bodies skip decryption and go straight to the status check.
        if (!response.isSuccessful() || response.body() == null) {
            return checkException(response);
        }
        MediaType contentType = response.body().contentType();
        // Decrypts only when the request opted in and the reply is JSON; other JSON replies are
        // read as plain text below.
        if (isAes(oldRequest) && ApiConfig.isEncrypt() && contentType != null && "json".equals(contentType.subtype())) {
            return decryptResponse(response);
        }
        if (contentType != null && "json".equals(contentType.subtype())) {
            // string() consumes the body, so a new body is built from the same text before
            // returning.
            String responseString = response.body().string();
            mLogger.info("response: " + responseString);
            return response.newBuilder().body(ResponseBody.create(responseString, MEDIA_TYPE_JSON)).build();
        }
        // Successful non-JSON replies keep their body untouched and only get the status check.
        return checkException(response);
    }

    private boolean isAes(Request request) {
        boolean isAes = !"false".equals(request.header("Aes"));
        request.newBuilder().removeHeader("Aes").build();
        return isAes;
    }

    /**
     * 加密请求Body
     */
    private Request encryptRequest(Request request) throws IOException {
        RequestBody body = request.body();
        // A body with no content type makes requireNonNull throw here; non-JSON bodies are sent
        // unchanged.
        if (body != null && "json".equals(Objects.requireNonNull(body.contentType()).subtype())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String bodyString = buffer.readUtf8();
            RequestBody encrypt = RequestBody.create(EncryptUtils.encryptBody(bodyString), MEDIA_TYPE_JSON);
            // post() sets the method to POST and the body to the encrypted text with the JSON
            // media type.
            request = request.newBuilder().post(encrypt).build();
        }
        return request;
    }

    /**
     * 解密响应Body
     */
    private Response decryptResponse(Response response) {
        // When the body is missing, EncryptUtils receives a null stream.
        InputStream is = response.body() != null ? response.body().byteStream() : null;
        String encryptResult = EncryptUtils.decryptResult(is);
        mLogger.info("response: " + encryptResult);
        return response.newBuilder().body(ResponseBody.create(encryptResult, MEDIA_TYPE_JSON)).build();
    }

    /**
     * 检查是否出现异常
     */
    private Response checkException(Response response) {
        mLogger.info("code: " + response.code());
        mLogger.info("msg: " + response.message());
        // A 431 or 432 status ends the call with AesException instead of returning a response.
        if (response.code() == ApiCode.SHAKEHANDS_FAILED || response.code() == ApiCode.SESSION_TIMEOUT) {
            EncryptUtils.setSessionId(null);
            throw new AesException(response.code(), response.message());
        }
        return response;
    }
}
