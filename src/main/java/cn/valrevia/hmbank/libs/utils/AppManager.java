/*
 * Keeps a process-wide stack of registered activities and hides the soft keyboard as each one is
 * removed. exitApp finishes every registered activity, then finishes and removes the app's tasks
 * through ActivityManager, and can optionally end the process.
 */
package cn.valrevia.hmbank.libs.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Stack;
import java.util.logging.Logger;

public class AppManager {
    private Logger mLogger = LoggerUtils.getLogger("secure");

    private static class Holder {
        /**
         * Created on the first getInstance call, and class initialization makes that creation
         * thread-safe.
         */
        private final static AppManager INSTANCE = new AppManager();
    }

    public static AppManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holds strong references to registered activities until removeActivity or exitApp clears
     * them.
     */
    private Stack<Activity> mActivities = new Stack<>();

    public AppManager() {
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        hideSoftKeyBoard(activity);
        mActivities.remove(activity);
    }

    private void removeAllActivity() {
        for (Activity activity : mActivities) {
            hideSoftKeyBoard(activity);
            // Each activity is finished in insertion order, and the stack is emptied in one step
            // afterward.
            activity.finish();
        }
        mActivities.clear();
    }

    public <T extends Activity> boolean hasActivity(Class<T> clz) {
        for (Activity activity : mActivities) {
            // Matches by class name and answers for the first match only. The result is false only
            // when that activity is both destroyed and finishing.
            if (clz.getName().equals(activity.getClass().getName())) {
                return !activity.isDestroyed() || !activity.isFinishing();
            }
        }
        return false;
    }

    private void hideSoftKeyBoard(Activity activity) {
        View localView = activity.getCurrentFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when no view has focus.
        if (localView != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(localView
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public Stack<Activity> getActivities() {
        // Returns the live stack itself, so changes made by callers affect this manager.
        return mActivities;
    }

    private void finishAndRemoveAllTasks() {
        Context context = AppUtils.getApp();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return;
        try {
            // A SecurityException is logged and ends the loop, leaving any remaining tasks in
            // place.
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                mLogger.info("will finish and remove task: id=" + task.getTaskInfo().id);
                task.finishAndRemoveTask();
            }
        } catch (SecurityException e) {
            mLogger.info("清除任务栈异常：" + e.getMessage());
        }
    }

    public void exitApp(boolean isKillProcess) {
        try {
            mLogger.info("关闭并清除所有的activity");
            removeAllActivity();
            mLogger.info("关闭并清除所有的任务栈");
            finishAndRemoveAllTasks();
            // Without isKillProcess, activities and tasks are closed but the process keeps
            // running.
            if (isKillProcess == false) return;
            mLogger.info("杀死进程");
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable e) {
            mLogger.info("退出APP发生异常：" + e.getMessage());
            System.exit(-1);
        }
    }
}
