/*
 * Collects device identifiers and environment details, caching most in static fields so each is
 * looked up once per process. Lookups fall back to fixed default values or null when permissions,
 * API level or system files do not yield a real value, and errors are logged rather than thrown.
 * getDeviceInfo bundles network, MAC and model data into one map built on the first call.
 */
package cn.valrevia.hmbank.libs.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.logging.Logger;

public final class SystemUtils {
  private static HashMap<String,String> deviceMap;
  private static String sImei;
  private static String sMeid;
  private static String sSN;
  private static String sMacAddress = "";
  private static String sDeviceId;
  private static String sCPUSerial;


  private SystemUtils(){}

  public static String getSystemVersion(){
    return Build.MODEL + "_android_" + Build.VERSION.RELEASE;
  }

  public static String getIMEI(){
    if(TextUtils.isEmpty(sImei)){
      try{
        // The default is stored before querying, so without READ_PHONE_STATE or on API O and below
        // it is cached and, being non-empty, never queried again; a null from getImei empties the
        // cache and the next call retries.
        sImei = "000000000000000";
        if(ContextCompat.checkSelfPermission(AppUtils.getApp(),
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED){
          TelephonyManager telephonyManager =(TelephonyManager)
                  AppUtils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
          if(telephonyManager != null){
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
              sImei = telephonyManager.getImei(0);
            }
          }
        }
      }catch (Exception e){
        e.printStackTrace();
      }
    }
    return sImei;
  }

  public static String getMEID(){
    if(TextUtils.isEmpty(sMeid)){
      try{
        // Same caching rule as getIMEI, with its own default.
        sMeid = "A00000000000000";
        if(ContextCompat.checkSelfPermission(AppUtils.getApp(),
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED){
          TelephonyManager telephonyManager =(TelephonyManager)
                  AppUtils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
          if(telephonyManager != null){
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
              sMeid = telephonyManager.getMeid();
            }
          }
        }
      }catch (Exception e){
        e.printStackTrace();
      }
    }
    return sMeid;
  }

  private static final String TAG = "SystemUtils";
  public static String getSN() {
    if(TextUtils.isEmpty(sSN)) {
      try {
        // The default is assigned first so any reflection failure leaves it in place;
        // SystemProperties is reached by reflection, and the invoked method receives the default
        // as its second argument.
        String sn = "123456";
        sSN = sn;

        Class<?> classType = Class.forName("android.os.SystemProperties");
        Method getStableMethod = classType.getMethod("getStable", String.class, String.class);

        sSN = (String) getStableMethod.invoke(null,"stable.sys.msnno", sn);

        Log.d(TAG, "getSN  sn = " + sSN);
      } catch (SecurityException e) {
        Log.e(TAG, "getSN  SecurityException e " + e);
      } catch (Exception e) {
        Log.e(TAG, "getSN  Exception e " + e);
      }
    }

    return sSN;
  }

  public static String getMacAddress(){
    // An empty cache or this fixed address triggers a new lookup through DeviceUtils; the result
    // is returned uppercased.
    if(TextUtils.isEmpty(sMacAddress) || "02:00:00:00:00:00".equals(sMacAddress)){
      sMacAddress = DeviceUtils.getMacAddress();
    }
    return sMacAddress.toUpperCase();
  }

  public static String getSerial(){
    String serial = null;
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
      serial = Build.getSerial();
    }else{
      serial = Build.SERIAL;
    }
    return serial;
  }

  /**
   * Not cached, and returns null when no telephony service is available.
   */
  public static String getIMSI(){
    TelephonyManager tm = (TelephonyManager)
            AppUtils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
    if(tm != null) {
      return tm.getSubscriberId();
    }
    return null;
  }

  public static String getDeviceId() {
    if(TextUtils.isEmpty(sDeviceId)){
      sDeviceId = DeviceUtils.getUniqueDeviceId();
    }
    return sDeviceId;
  }

  public static HashMap<String, String> getDeviceInfo(){
    // Built once: IP, network type and the random id are captured at the first call and the same
    // map is returned afterwards, so the random value stays fixed for the process.
    if(deviceMap == null){
      deviceMap = new HashMap<>();
      deviceMap.put("deviceIp", NetworkUtils.getIPAddress(true));
      deviceMap.put("mac",getMacAddress());
      deviceMap.put("net",NetworkUtils.getNetworkType().name());
      deviceMap.put("systemversion",Build.MODEL + "_android_" + Build.VERSION.RELEASE);
      deviceMap.put("only_post_once_transcation_cache_id", Math.random() + "_rrr");
    }

    return deviceMap;
  }

  public static String getProcessName(int pid) {
    BufferedReader reader = null;
    try {
      // cmdline separates arguments with NUL characters; trim removes trailing NULs because it
      // strips every character up to the space code.
      reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
      String processName = reader.readLine();
      if (!TextUtils.isEmpty(processName)) {
        processName = processName.trim();
      }
      return processName;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException exception) {
        exception.printStackTrace();
      }
    }
    return null;
  }

  public static String getCPUSerial() {
    if(TextUtils.isEmpty(sCPUSerial)){
      File cpuInfoFile = new File("/proc/cpuinfo");
      Logger logger = LoggerUtils.getLogger();
      BufferedReader br = null;
      try {
        br = new BufferedReader(new FileReader(cpuInfoFile));
        String line;
        while ((line = br.readLine()) != null) {
          // The first line containing Serial with text after its colon is cached and returned; a
          // line without a colon yields the whole line trimmed, since indexOf gives -1.
          if (line.contains("Serial")) {
            if ((line.indexOf(":") + 1) < line.length()) {
              sCPUSerial = line.substring(
                      line.indexOf(":") + 1).trim();
              logger.info("dxf Serial:" + sCPUSerial);
              return sCPUSerial;
            }
          }
        }

      } catch (IOException ex) {
        ex.printStackTrace();
      } finally {
        try {
          if (br != null) {
            br.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // Null is returned when no serial line is found and is not cached, so the file is read again
      // on the next call.
      return null;
    }
    return sCPUSerial;
  }
}
