/*
 * Hands out java.util.logging loggers by name, enabling INFO output only when AppUtils.DEBUG is
 * set and turning them off otherwise.
 */
package cn.valrevia.hmbank.libs.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * 日志工具类
 */
public class LoggerUtils {
  public static Logger getLogger(String tag) {
    Logger logger = Logger.getLogger(tag);
    logger.setLevel(AppUtils.DEBUG ? Level.INFO : Level.OFF);
    return logger;
  }

  public static Logger getLogger(Class<?> clazz) {
      return getLogger(clazz.getSimpleName());
  }

  public static Logger getLogger() {
    return getLogger(Thread.currentThread().getName());
  }
}
