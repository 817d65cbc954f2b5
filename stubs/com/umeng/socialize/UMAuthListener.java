/*
 * Stand-in for UMAuthListener of UMeng share (com.umeng.socialize), which no registry serves.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** The outcome of a sign-in, on the main thread; action is 0, authorisation. */
public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    /** data: uid, name, gender, iconurl and openid of the signed-in account. */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
