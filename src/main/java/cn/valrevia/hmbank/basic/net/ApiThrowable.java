package cn.valrevia.hmbank.basic.net;

/**
 * An answer whose code is not a success, carried to Receiver.onError with the server's code and
 * message.
 */
public class ApiThrowable extends Exception {

    private final String code;

    public ApiThrowable(String message, String code) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
