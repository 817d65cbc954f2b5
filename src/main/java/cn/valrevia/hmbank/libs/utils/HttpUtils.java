package cn.valrevia.hmbank.libs.utils;

/**
 * Http工具类
 *
 */
public class HttpUtils {

  /**
   * 是否为Http协议
   *
   * @param url URL
   * @return {@code true}: yes<br>{@code false}: no
   */
  public static boolean isHttp(String url) {
    // Case-sensitive prefix check, so https URLs also count as http.
    return url != null && url.startsWith("http");
  }

  /**
   * 是否为Https协议
   *
   * @param url URL
   * @return {@code true}: yes<br>{@code false}: no
   */
  public static boolean isHttps(String url) {
    return url != null && url.startsWith("https");
  }
}
