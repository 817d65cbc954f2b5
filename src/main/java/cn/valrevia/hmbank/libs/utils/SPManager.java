/*
 * Wraps one process-wide SharedPreferences file and its editor in static fields, so init must run
 * before any put or get has effect. put and get choose the typed SharedPreferences call from the
 * runtime type of the value or of the default, and each write commits synchronously. Before init,
 * writes are dropped and reads return the supplied default.
 */
package cn.valrevia.hmbank.libs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference 工具类
 */
public class SPManager {
  private static SharedPreferences mSharedPreferences;
  private static SharedPreferences.Editor mEditor;

  public static void init(Context context) {
    if (AppUtils.assertNotDestroyed(context)) {
      // The default file name is the package name with dots turned into underscores plus _spf,
      // e.g. com.example.app gives com_example_app_spf.
      init(context, context.getPackageName().replace(".", "_") + "_spf");
    }
  }

  public static void init(Context context, String spName) {
    if (AppUtils.assertNotDestroyed(context)) {
      // Only the first successful init opens a file; later calls, even with another name, keep the
      // existing one.
      if (mSharedPreferences == null) {
        mSharedPreferences = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
      }
    }
  }

  public static void putString(String key, String value) {
    put(key, value);
  }

  public static void putInteger(String key, Integer value) {
    put(key, value);
  }

  public static void putBoolean(String key, Boolean value) {
    put(key, value);
  }

  public static void putFloat(String key, Float value) {
    put(key, value);
  }

  public static void putLong(String key, Long value) {
    put(key, value);
  }

  public static String getString(String key, String defaultValue) {
    return (String) get(key, defaultValue);
  }

  public static Integer getInteger(String key, Integer defaultValue) {
    return (Integer) get(key, defaultValue);
  }

  public static Boolean getBoolean(String key, Boolean defaultValue) {
    return (Boolean) get(key, defaultValue);
  }

  public static Float getFloat(String key, Float defaultValue) {
    return (Float) get(key, defaultValue);
  }

  public static Long getLong(String key, Long defaultValue) {
    return (Long) get(key, defaultValue);
  }

  public static void put(String key, Object object) {
    if (mEditor != null) {
      if (object instanceof String) {
        mEditor.putString(key, (String) object);
      } else if (object instanceof Integer) {
        mEditor.putInt(key, (Integer) object);
      } else if (object instanceof Boolean) {
        mEditor.putBoolean(key, (Boolean) object);
      } else if (object instanceof Float) {
        mEditor.putFloat(key, (Float) object);
      } else if (object instanceof Long) {
        mEditor.putLong(key, (Long) object);
      } else if (object == null) {
        mEditor.putString(key, null);
      }
      mEditor.commit();
    }
  }

  public static Object get(String key, Object defaultObject) {
    
    if (mSharedPreferences != null) {
      if(defaultObject instanceof String){
        return mSharedPreferences.getString(key, (String)defaultObject);
      }else if (defaultObject instanceof Integer) {
        return mSharedPreferences.getInt(key, (Integer) defaultObject);
      } else if (defaultObject instanceof Boolean) {
        return mSharedPreferences.getBoolean(key, (Boolean) defaultObject);
      } else if (defaultObject instanceof Float) {
        return mSharedPreferences.getFloat(key, (Float) defaultObject);
      } else if (defaultObject instanceof Long) {
        return mSharedPreferences.getLong(key, (Long) defaultObject);
      } else {
        return mSharedPreferences.getString(key, defaultObject+"");
      }
    }
    return defaultObject;
  }

  /**
   * 移除某个key值已经对应的值
   */
  public static void remove(String key) {
    // remove and clear also commit at once and do nothing before init.
    if (mEditor != null) {
      mEditor.remove(key);
      mEditor.commit();
    }
  }

  /**
   * 清除所有数据
   */
  public static void clear() {
    if (mEditor != null) {
      mEditor.clear();
      mEditor.commit();
    }
  }

  /**
   * 查询某个key是否存在
   */
  public static boolean contains(String key) {
    return mSharedPreferences != null && mSharedPreferences.contains(key);
  }
}
