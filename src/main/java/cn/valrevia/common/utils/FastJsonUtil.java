package cn.valrevia.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

/**
 * FastJSON shortcuts for values kept as JSON text (preferences, cached answers). A text that is not
 * valid JSON for the type gives null instead of an exception, so callers check for null.
 */
public final class FastJsonUtil {

    private FastJsonUtil() {
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return JSON.parseObject(text, clazz);
        } catch (JSONException e) {
            return null;
        }
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        try {
            return JSON.parseArray(text, clazz);
        } catch (JSONException e) {
            return null;
        }
    }
}
