/*
 * Gives ICallService no-op defaults. init keeps the context for subclasses, the string-returning
 * calls return null and the callback calls do nothing, so a subclass overrides only the forms it
 * supports.
 */
package cn.valrevia.common.router;

import android.content.Context;

public abstract class CallService implements ICallService {
    protected Context mContext;


    @Override
    public void init(Context context) {
        this.mContext = context;
    }

    @Override
    public String call(String json) {
        return null;
    }

    @Override
    public void call(String json, ICallback callback) {

    }

    @Override
    public String call(Context context, String url) {
        return null;
    }

    @Override
    public void call(Context context, String url, ICallback callback) {

    }

    @Override
    public void call(ICallback callback) {

    }

    @Override
    public void call(Context context, ICallback callback) {

    }
}
