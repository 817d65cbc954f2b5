package cn.valrevia.hmbank.basic.encrypt;

/**
 * Failure of the encrypted channel: a local encrypt or decrypt error, or a handshake answered with
 * an HTTP error (the code is then the HTTP status, e.g. 431 or 432). Unchecked, because it is
 * thrown from interceptors and encryption helpers that declare nothing; ResultEncryptRetryTransformer
 * answers it with a new handshake.
 */
public class AesException extends RuntimeException {

    public static final int ENCRYPT_ERROR = -1;
    public static final int DECRYPT_ERROR = -2;

    private final int code;

    public AesException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
