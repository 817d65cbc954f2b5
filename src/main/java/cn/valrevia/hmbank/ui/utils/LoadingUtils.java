/*
 * Keeps one shared loading dialog in a static field: show creates it on first use and displays it
 * if hidden, and dismiss hides it and drops the reference so the next show builds a fresh one from
 * that call's context.
 */
package cn.valrevia.hmbank.ui.utils;

import android.content.Context;

import cn.valrevia.hmbank.libs.utils.LoggerUtils;
import cn.valrevia.hmbank.ui.LoadingView;

import java.util.logging.Logger;

public class LoadingUtils {

    private static final Logger sLogger = LoggerUtils.getLogger(LoadingUtils.class.getSimpleName());

    private static LoadingView sLoadingView;
    
    public static void show(Context context) {
        show(context, false);
    }

    public static void show(Context context, boolean autoDismiss) {

        // autoDismiss is applied only when the dialog is created; while one exists, later calls
        // keep its first setting.
        if (sLoadingView == null) {
            sLoadingView = LoadingView.create(context);
            sLoadingView.setCanceledOnTouchOutside(autoDismiss);
            sLoadingView.setCancelable(autoDismiss);
            // Also dismissed by the user's cancel, which does not pass through dismiss() below.
            sLoadingView.setOnDismissListener(dialog -> {
                // The identity check stops a late callback from an older dialog clearing a newer
                // one.
                if (sLoadingView == dialog) {
                    sLoadingView = null;
                }
            });
        }

        if (!sLoadingView.isShowing()) {
            sLoadingView.show();
            sLogger.info("show");
        }
    }

    public static void dismiss() {
        if (sLoadingView != null && sLoadingView.isShowing()) {
            sLoadingView.dismiss();
            sLoadingView = null;
            sLogger.info("dismiss");
        }
    }

}
