/*
 * Records the user's privacy consent in preferences, and sets up UMeng analytics and WeChat
 * platform keys once consent is given.
 */
package com.dorvivia.qjj.utils;

import cn.valrevia.hmbank.libs.utils.SPManager;

import com.dorvivia.qjj.MainApplication;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class UMengUtil {

    /**
     * Returns false until setAgreePrivacy has run once.
     */
    public static boolean hasAgreePrivacy(){
        return SPManager.getBoolean("key_agree_privacy",false);
    }

    /**
     * Stores consent first, then initializes the SDK straight away.
     */
    public static void setAgreePrivacy(){
        SPManager.putBoolean("key_agree_privacy",true);
        initUmeng();
    }

    public static void initUmeng() {
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(MainApplication.getInstance(), "UMENG_APPKEY_PLACEHOLDER", "UMENG_CHANNEL",
                UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("WEIXIN_APP_ID_PLACEHOLDER", "WEIXIN_APP_SECRET_PLACEHOLDER");
    }
}
