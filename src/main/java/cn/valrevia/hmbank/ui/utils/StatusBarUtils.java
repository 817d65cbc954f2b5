/*
 * Wraps the ImmersionBar library to set status and navigation bar colour, icon darkness, full
 * screen and bar hiding for activities and fragments, and to release its per-screen state. Each
 * ImmersionBar chain only takes effect at its final init() call. It also sets window translucency
 * flags and view padding directly, and measures the status bar from the visible display frame,
 * falling back to a system dimension found by reflection.
 */
package cn.valrevia.hmbank.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import cn.valrevia.hmbank.libs.utils.AppUtils;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public class StatusBarUtils {

    private final static float STATUS_ALPHA_DARK = 0.2f;
    /**
     * Tint alpha passed to statusBarDarkFont, which ImmersionBar uses where the device cannot draw
     * dark status-bar icons.
     */
    private final static float STATUS_ALPHA_LIGHT = 0.2f;

    public static void initStatusBar(Activity activity, boolean darkFont) {
        if (null == activity) {
            return;
        }
        // Uses STATUS_ALPHA_LIGHT and so gets the white bars of the three-argument overload.
        initStatusBar(activity, darkFont, STATUS_ALPHA_LIGHT);
    }

    public static void initStatusBar(Activity activity, String statusBarColor, boolean statusBarDarkFont) {
        // fitsSystemWindows(true) keeps the activity content below the status bar; the fragment
        // overload below omits it.
        ImmersionBar.with(activity).statusBarDarkFont(statusBarDarkFont, STATUS_ALPHA_LIGHT).statusBarColor(statusBarColor).fitsSystemWindows(true).init();
    }

    public static void initStatusBar(Fragment fragment, String statusBarColor, boolean statusBarDarkFont) {
        ImmersionBar.with(fragment).statusBarDarkFont(statusBarDarkFont, STATUS_ALPHA_LIGHT).statusBarColor(statusBarColor).init();
    }

    public static void initStatusBar(Fragment fragment, boolean darkFont) {
        if (null == fragment) {
            return;
        }
        // Changes only icon darkness; the fragment's bar colour is left as it was.
        ImmersionBar.with(fragment).statusBarDarkFont(darkFont, STATUS_ALPHA_LIGHT).init();
    }

    public static void initStatusBar(Activity activity, boolean darkFont, float statusBarColorAlpha) {
        if (null == activity) {
            return;
        }
        // Where dark navigation icons are supported the navigation bar is also made white with
        // dark icons; otherwise only the status bar changes.
        if (ImmersionBar.isSupportNavigationIconDark()) {
            ImmersionBar.with(activity).statusBarDarkFont(darkFont, statusBarColorAlpha).statusBarColor("#FFFFFF").navigationBarDarkIcon(true).navigationBarColor("#FFFFFF").fitsSystemWindows(true).init();
        } else {
            ImmersionBar.with(activity).statusBarDarkFont(darkFont, statusBarColorAlpha).statusBarColor("#FFFFFF").fitsSystemWindows(true).init();
        }
    }

    public static void initFullScreen(Activity activity, boolean fullScreen) {
        if (null == activity) {
            return;
        }
        ImmersionBar.with(activity).fullScreen(fullScreen).init();
    }

    public static void updateNavigationBar(Activity activity, boolean gesture) {
        if (null == activity) {
            return;
        }
        // gesture true hides the navigation bar, false shows both bars; the status bar is
        // transparent either way.
        ImmersionBar.with(activity).transparentStatusBar().hideBar(gesture ? BarHide.FLAG_HIDE_NAVIGATION_BAR : BarHide.FLAG_SHOW_BAR).init();
    }

    public static void destroy(Activity activity, Dialog dialog) {
        if (null == activity) {
            return;
        }
        ImmersionBar.with(activity);
        ImmersionBar.destroy(activity, dialog);
    }

    public static void destroy(Fragment fragment) {
        if (null == fragment) {
            return;
        }
        ImmersionBar.with(fragment);
        ImmersionBar.destroy(fragment);
    }

    public static void setTranslucentStatus(Window win, boolean on) {
        if (null == win) {
            return;
        }
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared; other window flags keep their
            // values, and setAttributes applies the change.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static void setStatusTranslucent(View topView) {
        if (null == topView) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // topView's context must be an Activity, or the cast throws ClassCastException.
            int statusHeight = getStatusHeight((Activity) topView.getContext());
            // The top padding is replaced by the status height, not added to.
            topView.setPadding(topView.getPaddingLeft(), statusHeight, topView.getPaddingRight(), topView.getPaddingBottom());
            // A fixed height grows by the status height so the content keeps its room, e.g. 48px
            // with a 24px bar becomes 72px; WRAP_CONTENT already grows with padding and
            // MATCH_PARENT fills its parent, so both are left.
            if (topView.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT && topView.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
                topView.getLayoutParams().height = topView.getLayoutParams().height + statusHeight;
            }
        } else {
            topView.setPadding(topView.getPaddingLeft(), 0, topView.getPaddingRight(), topView.getPaddingBottom());
        }
    }

    public static int getStatusHeight(Activity activity) {
        if (null == activity) {
            return 0;
        }
        int statusHeight = 0;
        Rect localRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        // The visible frame's top edge sits just below the status bar, so it equals the bar height
        // while the bar is shown.
        statusHeight = localRect.top;
        // Only the listed exceptions are caught; each prints its trace and leaves the result at 0.
        if (0 == statusHeight) {
            // Fall back to the system dimension resource via reflection
            try {
                Class<?> localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int resourceId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
                statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    public static boolean hasNavigationBar(Activity activity) {
        // Returns false when AppUtils.assertNotDestroyed rejects the activity, before ImmersionBar
        // is asked.
        if (!AppUtils.assertNotDestroyed(activity)) {
            return false;
        }
        return ImmersionBar.hasNavigationBar(activity);
    }

    /**
     * 获取虚拟导航栏高度
     * @param activity Activity
     * @return 高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        // 0 in the same case.
        if (!AppUtils.assertNotDestroyed(activity)) {
            return 0;
        }
        return ImmersionBar.getNavigationBarHeight(activity);
    }

}
