/*
 * ARouter provider contract for invoking a service by JSON string or by context and URL, answering
 * directly as a string or through an ICallback.
 */
package cn.valrevia.common.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ICallService extends IProvider {

    String call(String json);

    void call(String json, ICallback callback);

    String call(Context context, String url);

    void call(Context context, String url, ICallback callback);

    void call(ICallback callback);

    void call(Context context, ICallback callback);

}
