/*
 * Runs an inactivity timer: each call to checkUnTouchEvent cancels the pending exit and schedules
 * AppManager to exit the app after 3*60*1000 ms, three minutes, so repeated calls keep pushing the
 * deadline back. The singleton is created lazily through a holder class.
 */
package cn.valrevia.hmbank.libs.utils;

import android.os.Build;
import android.os.Handler;

import java.util.logging.Logger;

public class SecurityManager {

  private static class SecurityManagerHolder {
    static final SecurityManager INSTANCE = new SecurityManager();
  }

  public static SecurityManager getInstance(){
    return SecurityManagerHolder.INSTANCE;
  }

  private Logger mLogger = LoggerUtils.getLogger("secure");

  /**
   * new Handler() binds to the Looper of the thread that first loads the singleton.
   */
  private Handler mHandler = new Handler();

  public void checkUnTouchEvent(){
    // 调试模式下不需要
    if(AppUtils.DEBUG){
      return;
    }
    mLogger.info("checkUnTouchEvent");
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
          // From Android P the token removes only this timer; older versions lack the token
          // overload, so all of this handler's messages are cleared.
          mHandler.removeCallbacksAndMessages("secure");
          mHandler.postDelayed(() -> {
              mLogger.info("checkUnTouchEvent 一分钟未操作");
              AppManager.getInstance().exitApp(true);
          },"secure", 3*60*1000);
      }else{
          mHandler.removeCallbacksAndMessages(null);
          mHandler.postDelayed(() -> {
              mLogger.info("checkUnTouchEvent 一分钟未操作");
              AppManager.getInstance().exitApp(true);
          },3*60*1000);
      }
  }

}
