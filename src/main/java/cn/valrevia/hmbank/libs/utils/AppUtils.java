/*
 * Holds the Application object and build settings for the process. init stores the application and
 * copies APPLICATION_ID and Env from the app's BuildConfig class by reflection. It sets DEBUG when
 * Env is above 0, then replaces ENV with a stored host_env preference. If getApp is called before
 * init, it fetches the application from ActivityThread by reflection and runs init itself. The
 * class also offers activity liveness checks and a main-thread test.
 */
package cn.valrevia.hmbank.libs.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public final class AppUtils {
    private static Application sApplication;
    /**
     * These defaults stay in effect when the BuildConfig lookup fails.
     */
    public static String APPLICATION_ID = "cn.valrevia.hmbank.libs";
    public static boolean DEBUG = false;
    public static int ENV = 1;
    public static final String[] VERSION_INFO = {"bozProduct","bozTest"};

    private static final String HOST_ENV = "host_env";

    private AppUtils() {
    }

    public static void init(Application application) {
        sApplication = application;

        syncBuildConfig(application);

        initEnv();
    }

    public static Application getApp() {
        if (sApplication != null) return sApplication;
        Application app = getApplicationByReflect();
        // The reflected application goes through init, so the first getApp call also syncs
        // BuildConfig and preferences.
        init(app);
        return app;
    }

    private static Application getApplicationByReflect() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            @SuppressLint("DiscouragedPrivateApi")
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            return (Application) app;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void syncBuildConfig(Context context) {
        try {
            APPLICATION_ID = (String) getBuildConfigValue(context, "APPLICATION_ID");
            // A missing Env field returns null, and the int cast then throws. The catch leaves ENV
            // and DEBUG at their earlier values.
            ENV = (int) getBuildConfigValue(context, "Env");
            // DEBUG is true for any Env above 0, so an Env of 1 gives true.
            DEBUG = ENV > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getBuildConfigValue(Context context, String key) {
        try {
            // Looks up the class <package name>.BuildConfig. If the class or field is missing, the
            // stack trace is printed and null is returned.
            Class<?> aClass = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = aClass.getField(key);
            return field.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean assertNotDestroyed(Activity activity) {
        if (activity == null) return false;
        // On API 17 and above this uses isDestroyed; older versions fall back to isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) return !activity.isDestroyed();
        return !activity.isFinishing();
    }

    public static boolean assertNotDestroyed(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) return assertNotDestroyed((Activity) context);
        // Any context that is not an Activity counts as alive.
        return true;
    }

    public static void initEnv(){
        SPManager.init(sApplication);
        // Passes the current ENV as the default. A stored host_env replaces ENV, but DEBUG keeps
        // the value computed from BuildConfig.
        ENV = SPManager.getInteger(HOST_ENV,ENV);
    }

    public static boolean isMainThread(){
        // Compares thread ids, which is true only on the main looper's thread.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }
}
