package cn.valrevia.common.utils;

/**
 * Process-wide holder of the last "Set-Cookie" value the server sent. Image loads and web pages
 * send it back; it is kept in memory only, so it is gone after a restart.
 */
public class CookieUtils {

    private volatile String mCookie;

    private CookieUtils() {
    }

    private static final class CookieUtilsHolder {
        private static final CookieUtils INSTANCE = new CookieUtils();
    }

    public static CookieUtils getInstance() {
        return CookieUtilsHolder.INSTANCE;
    }

    /**
     * Null until the first setCookie.
     */
    public String getCookie() {
        return mCookie;
    }

    public void setCookie(String cookie) {
        mCookie = cookie;
    }
}
