/*
 * Application base that records itself as a static instance. Only in the main process does it
 * register as the activity lifecycle listener and run start-up steps in order: initConfig,
 * initApiConfig, initARouter and initLocation, the last three left to subclasses. The lifecycle
 * callbacks add each created activity to AppManager, log every transition and remove the activity
 * on destroy. Other processes set the instance and skip all of this.
 */
package cn.valrevia.hmbank.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import cn.valrevia.hmbank.libs.utils.AppManager;
import cn.valrevia.hmbank.libs.utils.AppUtils;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;
import cn.valrevia.hmbank.libs.utils.SPManager;

import com.blankj.utilcode.util.ProcessUtils;

import java.util.logging.Logger;

public abstract class BaseApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate, so getInstance returns null before then, including during
     * attachBaseContext.
     */
    private static BaseApplication mInstance;
    protected final Logger mLogger = LoggerUtils.getLogger(this.getClass().getSimpleName());

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mLogger.info("attachBaseContext " + base.getPackageName());

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLogger.info("onCreate " + ProcessUtils.getCurrentProcessName());
        mInstance = this;
        // Secondary processes also create the application, and this check limits registration and
        // initialisation to the main process.
        if (ProcessUtils.isMainProcess()) {
            registerActivityLifecycleCallbacks(this);
            // initConfig runs first, so the three hooks after it run with AppUtils and SPManager
            // already initialised.
            initConfig();
            initApiConfig();
            initARouter();
            initLocation();
        }
    }

    public static Application getInstance() {
        return mInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities rejected by this check are not added here.
        if (!AppUtils.assertNotDestroyed(activity)) {
            return;
        }

        AppManager.getInstance().addActivity(activity);
        mLogger.info("lifecycle-onCreate: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Each of the following callbacks skips its log for activities that fail the same check.
        if (!AppUtils.assertNotDestroyed(activity)) {
            return;
        }
        mLogger.info("lifecycle-onStart: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!AppUtils.assertNotDestroyed(activity)) {
            return;
        }
        mLogger.info("lifecycle-onResume: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!AppUtils.assertNotDestroyed(activity)) {
            return;
        }
        mLogger.warning("lifecycle-onPause: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!AppUtils.assertNotDestroyed(activity)) {
            return;
        }
        mLogger.info("lifecycle-onStop: " + activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (!AppUtils.assertNotDestroyed(activity)) {
            return;
        }
        mLogger.warning("lifecycle-onSaveInstanceState: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // No destroyed check here: the activity already reports itself destroyed, and removing one
        // that was never added does nothing.
        AppManager.getInstance().removeActivity(activity);
        mLogger.warning("lifecycle-onDestroy" + activity.getLocalClassName());
    }

    public void initConfig() {
        // Called with the application itself as the context.
        AppUtils.init(this);
        SPManager.init(this);
    }

    public abstract void initARouter();

    public abstract void initApiConfig();

    public abstract void initLocation();
}
