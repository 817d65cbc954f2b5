/*
 * Retrofit converter that serializes each request value to JSON bytes with fastjson and sends them
 * as a UTF-8 JSON OkHttp body.
 */
package cn.valrevia.common.net;

import com.alibaba.fastjson.JSON;

import okhttp3.MediaType;

import retrofit2.Converter;

class FastJsonRequestConverter<T> implements Converter<T, okhttp3.RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public okhttp3.RequestBody convert(T value) {
        return okhttp3.RequestBody.create(MEDIA_TYPE, JSON.toJSONBytes(value));
    }
}
