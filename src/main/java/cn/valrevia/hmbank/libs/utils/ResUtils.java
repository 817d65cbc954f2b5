package cn.valrevia.hmbank.libs.utils;

/**
 * 描述：资源获取帮助类
 */
public class ResUtils {
}
