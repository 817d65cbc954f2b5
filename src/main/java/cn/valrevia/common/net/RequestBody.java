/*
 * Holds a static builder that collects string key-value pairs and emits them as a UTF-8 JSON
 * object body; the abstract class itself adds nothing to OkHttp's RequestBody.
 */
package cn.valrevia.common.net;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

import okhttp3.MediaType;

public abstract class RequestBody extends okhttp3.RequestBody {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private HashMap<String, String> mMap;

        public Builder() {
            mMap = new HashMap<>();
        }

        public Builder add(String key, String value) {
            // A repeated key replaces its earlier value.
            mMap.put(key, value);
            return this;
        }

        public okhttp3.RequestBody build() {
            return okhttp3.RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                    JSON.toJSONString(mMap));
        }
    }
}
