package cn.valrevia.hmbank.basic.web;

import cn.valrevia.hmbank.basic.net.ApiCode;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer handed back to the web page as JSON {code, message, data}: code is ApiCode.SUCCESSFUL with
 * the data, or ApiCode.UN_KNOW_ERROR with the failure message.
 */
public class PResponse {

    private final String code;
    private final String message;
    private final Object data;

    public PResponse(JSONObject data) {
        this(ApiCode.SUCCESSFUL, null, data);
    }

    public PResponse(String message) {
        this(ApiCode.UN_KNOW_ERROR, message, null);
    }

    protected PResponse(String code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
