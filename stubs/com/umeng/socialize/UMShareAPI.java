/*
 * Stand-in for UMShareAPI of UMeng share (com.umeng.socialize), which no registry serves. Signing in
 * is an outside service: the WeChat account that answers is the one the system properties
 * wechat.openid, wechat.uid, wechat.name, wechat.gender and wechat.iconurl describe.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with WeChat as the WeChat app would answer: onStart at once, then, on the main thread,
 * onComplete with the account of the system properties {@code wechat.openid} (required),
 * {@code wechat.uid}, {@code wechat.name}, {@code wechat.gender} and {@code wechat.iconurl} (each
 * key present when its property is set), or onError when no WeChat keys were configured
 * ({@link PlatformConfig#setWeixin}) or {@code wechat.openid} is not set.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final String[] KEYS = {"uid", "name", "gender", "iconurl", "openid"};
    private static final int ACTION_AUTHORIZE = 0;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> data = new HashMap<>();
        for (String key : KEYS) {
            String value = System.getProperty("wechat." + key);
            if (value != null) {
                data.put(key, value);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!PlatformConfig.hasWeixin()) {
                listener.onError(platform, ACTION_AUTHORIZE, new IllegalStateException("no WeChat app keys configured"));
            } else if (data.get("openid") == null) {
                listener.onError(platform, ACTION_AUTHORIZE, new IllegalStateException("no WeChat account on this machine (wechat.openid)"));
            } else {
                listener.onComplete(platform, ACTION_AUTHORIZE, data);
            }
        });
    }
}
