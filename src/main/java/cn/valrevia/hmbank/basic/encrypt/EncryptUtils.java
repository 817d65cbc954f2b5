/*
 * Keeps the client side of an encrypted session: a session id set from outside and a random key
 * made during the handshake, both held as shared static state. The handshake fetches the server's
 * public key, then encryptSetKey generates a new key and sends it RSA-wrapped through setAesKey.
 * encryptBody and decryptResult then use the session id and that key for request and response
 * bodies. For each AES failure, retry decides whether to resubscribe at once, hand-shake again or
 * give up. The class also holds MD5 hex helpers.
 */
package cn.valrevia.hmbank.basic.encrypt;

import android.text.TextUtils;

import cn.valrevia.common.net.ApiService;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;
import cn.cgnb.ses.client.util.AesUtil;
import cn.cgnb.ses.client.util.HandStringTool;
import cn.cgnb.ses.client.util.RSAUtil;

import io.reactivex.Flowable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class EncryptUtils {
    private static final Logger mLogger = LoggerUtils.getLogger(EncryptUtils.class.getSimpleName());
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'};

    private static EncryptApi mEncryptApi;
    /**
     * An empty id means there is no session; isEncryptInvalid tests only this field, not
     * mGenerateKey.
     */
    private static volatile String mSessionId = "";
    private static byte[] mGenerateKey = null;//随机字符串 全局可复用
    /**
     * Counts consecutive handshake attempts made by retry, and is reset to 0 once a session exists
     * or the limit is reached.
     */
    private static volatile int retryTimes = 0;//try count
    private static final int MAX_TIMES = 3;


    public static void setSessionId(String sessionId) {
        mLogger.info("SessionId set");
        mSessionId = sessionId;
    }

    public static boolean isEncryptInvalid() {
        return TextUtils.isEmpty(mSessionId);
    }

    /**
     * 加密参数
     *
     * @param params params 入参
     * @return 加密后的数据
     */
    public static byte[] encryptBody(String params) {

        // Every failure here surfaces as AesException, which ResultEncryptRetryTransformer treats
        // as a cue to hand-shake again.
        if (isEncryptInvalid()) {
            throw new AesException(AesException.ENCRYPT_ERROR, "body encrypt,sessionId or generateKey is null");
        }
        try {
            mLogger.info("encrypt: " + "body encrypt");
            byte[] plain = params.getBytes(StandardCharsets.UTF_8);
            HandStringTool handStringTool = HandStringTool.makeValues(mSessionId, mGenerateKey, plain);
            return handStringTool.getRandomEncode();
        } catch (Exception e) {
            throw new AesException(AesException.ENCRYPT_ERROR, "body encrypt error: " + e.getMessage());
        }
    }


    /** 公钥处理 */
    public static byte[] encryptSetKey(byte[] publicKey) {
        if (TextUtils.isEmpty(mSessionId)) {
            throw new AesException(AesException.ENCRYPT_ERROR, "publicKey encrypt,sessionId is null");
        }
        try {
            // 生成key 全局共享
            mGenerateKey = AesUtil.generateKey();
            mLogger.info("publicKey params length=" + publicKey.length);
            PublicKey publicKeyFromBytes = AesUtil.getPublic(publicKey);
            byte[] encryptedKey = RSAUtil.encrypt(publicKeyFromBytes, mGenerateKey);
            HandStringTool handStringTool = HandStringTool.makeHand(mSessionId, mGenerateKey);
            byte[] handHash = handStringTool.getHash();
            // The payload is the handshake hash, then the RSA-encrypted key, then the encoded
            // random part, joined in that order.
            return HandStringTool.arrayMerge(handHash, HandStringTool.arrayMerge(encryptedKey, handStringTool.getRandomEncode()));
        } catch (Exception e) {
            throw new AesException(AesException.ENCRYPT_ERROR, "publicKey encrypt error: " + e.getMessage());
        }
    }


    public static String decryptResult(InputStream byteStream) {
        if (isEncryptInvalid()) {
            throw new AesException(AesException.DECRYPT_ERROR, "decrypt ,sessionId or gnerateKey null");
        }

        try {
            byte[] encryptRespBytes = HandStringTool.read2ByteArray(byteStream);
            // The whole response is read before its MAC is checked with the current session id and
            // key; a failed read or check becomes a DECRYPT_ERROR AesException that drops the
            // cause's message.
            HandStringTool handStringTool = HandStringTool.checkBusinessMac(mSessionId, mGenerateKey, encryptRespBytes);
            return new String(handStringTool.getPlain(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AesException(AesException.DECRYPT_ERROR, "decrypt error");
        }
    }

    public static String encryptMD5ToString(final String data) {
        // Null or empty text yields an empty string without hashing; getBytes here uses the
        // platform default charset, not UTF-8 as the bodies do.
        if (data == null || data.length() == 0) return "";
        return encryptMD5ToString(data.getBytes());
    }

    public static String encryptMD5ToString(final byte[] data) {
        // For a null or empty array encryptMD5 returns null, which bytes2HexString turns into an
        // empty string.
        return bytes2HexString(encryptMD5(data));
    }

    /** bytes 转16进制字符串 */
    private static String bytes2HexString(final byte[] bytes) {
        if (bytes == null) return "";
        int len = bytes.length;
        if (len <= 0) return "";
        char[] ret = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // Each byte becomes two uppercase digits, high nibble first, and the mask removes sign
            // extension: byte -85 (0xAB) shifts to -6, which masks to 10 and gives 'A', and its
            // low nibble 11 gives 'B'.
            ret[j++] = HEX_DIGITS[bytes[i] >> 4 & 0x0f];
            ret[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(ret);
    }

    /** MD5 */
    public static byte[] encryptMD5(final byte[] data) {
        return hashTemplate(data, "MD5");
    }

    /** Hash加密模板 */
    private static byte[] hashTemplate(final byte[] data, final String algorithm) {
        // Null or empty input returns null, and so does an algorithm name the platform does not
        // support.
        if (data == null || data.length <= 0) return null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }


    /** 加密异常操作，握手失效时重新握手，最多重试MAX_TIMES次 */
    public static synchronized Flowable<?> retry(Throwable throwable) {
        mLogger.info("checkEncrypt 金融握手检查开始");
        // Being synchronized, concurrent failures run this check and any handshake one at a time;
        // if a session id is already set, the counter resets and one immediate value makes
        // retryWhen resubscribe the failed request.
        if (!isEncryptInvalid()) {
            retryTimes = 0;
            mLogger.info("checkEncrypt 金融握手之前已经握手成功");
            return Flowable.timer(0, TimeUnit.MILLISECONDS);
        } else if (retryTimes < MAX_TIMES) {
            retryTimes++;
            mLogger.info("checkEncrypt 金融握手尝试次数" + retryTimes);
            return handShake();
        } else {
            retryTimes = 0;
            mLogger.info("checkEncrypt 金融握手超过次数失败");
            return Flowable.error(throwable);
        }
    }

    /** 获取PublicKey，setAesKey */
    private static Flowable handShake() {
        if (mEncryptApi == null) {
            mEncryptApi = ApiService.getInstance().create(EncryptApi.class);
        }
        try {
            // Both network calls run synchronously on the thread that delivered the error, and the
            // emitted setKey body serves only as the signal for retryWhen to resubscribe.
            ResponseBody publicKey = getPublicKey();
            return Flowable.just(setAesKey(createRequestBody(publicKey.byteStream())));
        } catch (Exception e) {
            mLogger.info("dxf 异常 " + e.getMessage());
            // A failed handshake still emits a value, so the request is resubscribed, and if the
            // session is still missing the next failure counts as one more attempt.
            return Flowable.timer(0, TimeUnit.MILLISECONDS);
        }
    }

    /** 同步握手 */
    public static void syncHandShake() {
        if (mEncryptApi == null) {
            mEncryptApi = ApiService.getInstance().create(EncryptApi.class);
        }
        // Makes the same two calls as handShake, but blocks and returns nothing; any failure is
        // only logged.
        try {
            ResponseBody publicKey = getPublicKey();
            setAesKey(createRequestBody(publicKey.byteStream()));
        } catch (Exception e) {
            mLogger.info("checkEncrypt 金融握手异常 " + e.getMessage());
        }
    }

    private static ResponseBody getPublicKey() throws IOException {
        mLogger.info("checkEncrypt 金融握手开始");
        Call<ResponseBody> publicKeyCall = mEncryptApi.getPublicKey();
        Response<ResponseBody> publicResponse = publicKeyCall.execute();
        mLogger.info("checkEncrypt 金融握手  publicResponse execute   " + publicResponse.code());
        // publicResponse非空也不能保证获取到了公钥
        if (publicResponse.isSuccessful() && publicResponse.body() != null) {
            return publicResponse.body();
        } else {
            mLogger.info("checkEncrypt 金融握手  publicKey执行错误  ");
            // The HTTP status becomes the AesException code, so the exception thrown here carries
            // the server's status code.
            String msg = (publicResponse.errorBody() == null) ? "getPublicKey encrypt error" : publicResponse.errorBody().toString();
            throw new AesException(publicResponse.code(), msg);
        }
    }

    private static ResponseBody setAesKey(RequestBody requestBody) throws IOException {
        Call<ResponseBody> setKeyCall = mEncryptApi.setAesKey(requestBody);
        Response<ResponseBody> setKeyResponse = setKeyCall.execute();
        mLogger.info("checkEncrypt 金融握手  setKeyResponse execute    " + setKeyResponse.code());
        // setKeyResponse非空也不能保证获取到了设置密钥的响应体
        if (setKeyResponse.isSuccessful() && setKeyResponse.body() != null) {
            mLogger.info("checkEncrypt 金融握手 setKey执行成功");
            return setKeyResponse.body();
        } else {
            mLogger.info("checkEncrypt 金融握手 setKey执行错误 ");
            String msg = (setKeyResponse.errorBody() == null) ? "setAesKey encrypt error" : setKeyResponse.errorBody().toString();
            throw new AesException(setKeyResponse.code(), msg);
        }
    }

    /** 创建重试协商请求 requestBody */
    private static RequestBody createRequestBody(InputStream inputStream) throws IOException {
        byte[] publicKey = HandStringTool.read2ByteArray(inputStream);
        byte[] body = encryptSetKey(publicKey);
        return RequestBody.create(MediaType.parse("application/octet-stream"), body);
    }
}
