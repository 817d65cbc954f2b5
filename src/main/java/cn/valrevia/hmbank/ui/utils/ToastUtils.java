/*
 * Shows short toasts, and one long one, from text or a string resource ID, with either a given
 * context or the application context from AppUtils.getApp().
 */
package cn.valrevia.hmbank.ui.utils;

import android.content.Context;
import android.widget.Toast;

import cn.valrevia.hmbank.libs.utils.AppUtils;

public class ToastUtils {

    public static void show(String msg) {
        // The application context lets callers toast without an activity and holds no reference to
        // one.
        Toast.makeText(AppUtils.getApp().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int rid) {
        Toast.makeText(AppUtils.getApp().getApplicationContext(), rid, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int rid) {
        Toast.makeText(context, rid, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(AppUtils.getApp().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

}
