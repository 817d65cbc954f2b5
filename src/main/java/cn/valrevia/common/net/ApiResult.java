package cn.valrevia.common.net;

/**
 * Envelope of every API answer: a string code ("20000" on success), the server's message and the
 * payload. Parsed by FastJsonConvertFactory, so it keeps a no-arg constructor and setters.
 */
public class ApiResult<T> {

    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ApiResult{code='" + code + "', message='" + message + "', data=" + data + "}";
    }
}
