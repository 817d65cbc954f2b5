/*
 * Maps a name to an HTML file in the app cache directory. One method only checks whether the file
 * exists; the other also writes the given content there when the file is absent. Both build the
 * same path and log it.
 */
package cn.valrevia.hmbank.libs.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

public class FileUtils {

  private static final Logger sLogger = LoggerUtils.getLogger(FileUtils.class.getSimpleName());

  public static String getHtmlLocalPath(String fileName) {
    String htmlName = AppUtils.getApp().getCacheDir() + File.separator + fileName + ".html";
    sLogger.info(htmlName);
    File file = new File(htmlName);
    if (file.exists()) {
      return htmlName;
    }
   // Null signals that no cached file exists yet.
   return null;
  }

  public static String getHtmlLocalPath(String fileName, String htmlCache) {
    String htmlName = AppUtils.getApp().getCacheDir() + File.separator + fileName + ".html";
    sLogger.info(htmlName);
    File file = new File(htmlName);
    // An existing file is returned as is, so htmlCache is ignored once the file has been written.
    if (file.exists()) {
      return htmlName;
    }


    try {
      file.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
    }

    FileOutputStream localFileOutputStream = null;
    try {
      localFileOutputStream = new FileOutputStream(htmlName, false);

      // getBytes uses the platform default charset, and the stream was opened with append false,
      // so it overwrites any content.
      localFileOutputStream.write(htmlCache.getBytes());

      localFileOutputStream.flush();

    } catch (Exception e) {
      e.printStackTrace();
      return htmlName;
    } finally {
      try {
        if (localFileOutputStream != null) {
          localFileOutputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return htmlName;
  }

}
