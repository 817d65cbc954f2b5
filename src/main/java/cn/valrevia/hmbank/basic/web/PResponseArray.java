package cn.valrevia.hmbank.basic.web;

import cn.valrevia.hmbank.basic.net.ApiCode;

import com.alibaba.fastjson.JSONArray;

/**
 * Successful PResponse whose data is a JSON array.
 */
public class PResponseArray extends PResponse {

    public PResponseArray(JSONArray data) {
        super(ApiCode.SUCCESSFUL, null, data);
    }
}
