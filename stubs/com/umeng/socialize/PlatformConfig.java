/*
 * Stand-in for PlatformConfig of UMeng share (com.umeng.socialize), which no registry serves.
 */
package com.umeng.socialize;

/** The app's keys on each platform. */
public class PlatformConfig {
    private static volatile String weixinAppId;
    private static volatile String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    static boolean hasWeixin() {
        return weixinAppId != null && !weixinAppId.isEmpty() && weixinAppSecret != null && !weixinAppSecret.isEmpty();
    }
}
