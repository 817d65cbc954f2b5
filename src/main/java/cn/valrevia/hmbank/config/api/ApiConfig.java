/*
 * Holds the API host settings and a process-wide encryption flag. The host is read from the JVM
 * system property api.host, and falls back to the production host when that property is unset.
 */
package cn.valrevia.hmbank.config.api;

import android.content.Context;

import cn.valrevia.hmbank.libs.utils.AppUtils;

public class ApiConfig {
    private static final String HOST_TEST = "https://api.bank.example/";
    private static final String HOST_PRODUCT = "https://api.bank.example/";

    private static boolean encrypt;

    private ApiConfig() {

    }

    public static void init(Context context) {

    }

    public static String getHost() {
        return System.getProperty("api.host", HOST_PRODUCT);
    }

    public static String getOlCodeHost() {
        String host = getHost();
        return host.substring(0, host.length() - 1);
    }

    public static boolean isEncrypt() {
        return encrypt;
    }

    public static void setEncrypt(boolean encrypt) {
        ApiConfig.encrypt = encrypt;
    }
}
