/*
 * Checks the shared screen parts on app screens started through AppHost: the bottom tabs'
 * selection colours and big-image tab, the action bar's title, icons and back button, the status
 * bar colour, toast text, and the loading dialog across two screens. The tab test launches the
 * signed-in app with the privacy consent already stored, so the main screen can be tapped. The
 * other tests start the add-source screen directly or build a tab layout with no screen at all.
 */
package cn.valrevia.hmbank.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.config.router.RAction;
import cn.valrevia.hmbank.libs.utils.SPManager;
import cn.valrevia.hmbank.ui.uiTabLayout.tablayout.UITabLayout;
import cn.valrevia.hmbank.ui.utils.LoadingUtils;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.dorvivia.qjj.AppHost;
import com.dorvivia.qjj.AppTest;
import com.dorvivia.qjj.ui.activity.AddSourceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screen parts of the app's screens: bottom tabs, action bar, status bar and toasts. */
public class ScreenPartsTest extends AppTest {

    /**
     * Each tab is a direct child of the layout, in tab order, and holds a TextView with id name.
     */
    private static TextView tabName(UITabLayout tabs, int index) {
        return tabs.getChildAt(index).findViewById(R.id.name);
    }

    @Test
    public void tappedTabIsSelectedAndTheOldOneUnselected() throws Exception {
        signIn("13900140501", "pass14501");
        // With the consent stored, the launch goes straight to the main screen and its bottom
        // tabs.
        SPManager.putBoolean(RAction.SP_KEY_FIRST_AGREE_PRIVACY, true);
        AppHost host = AppHost.launch();
        Activity main = host.top();
        UITabLayout tabs = main.findViewById(com.dorvivia.qjj.R.id.bottom_tab_layout);
        int selected = main.getColor(com.dorvivia.qjj.R.color.main_color);
        int plain = main.getColor(com.dorvivia.qjj.R.color.half_white);
        assertEquals(4, tabs.getTabCount());
        assertEquals("制作", tabName(tabs, 0).getText().toString());
        assertEquals(selected, tabName(tabs, 0).getCurrentTextColor());

        // Tapping the third tab must move the selected colour to it and give the first tab the
        // plain colour; getLastSelectedTab is compared by identity with getTabAt(2).
        host.tap(tabs.getChildAt(2));

        assertSame(tabs.getTabAt(2), tabs.getLastSelectedTab());
        assertEquals(selected, tabName(tabs, 2).getCurrentTextColor());
        assertEquals(plain, tabName(tabs, 0).getCurrentTextColor());
    }

    @Test
    public void bigImageTabShowsItsLargeImage() {
        // A tab layout built on the application context, with no screen, is enough to check that a
        // big-image tab fills its large_icon view.
        UITabLayout tabs = new UITabLayout(RuntimeEnvironment.getApplication());
        tabs.addTab(new UITabLayout.TabBuilder().isBigImg(true).defaultLargeImg(R.drawable.list_more_icon).builder());

        assertNotNull(((ImageView) tabs.getChildAt(0).findViewById(R.id.large_icon)).getDrawable());
    }

    @Test
    public void actionBarShowsTheTitleOfTheScreenAndGoesBack() {
        AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddSourceActivity.class));
        BaseActivity<?> screen = (BaseActivity<?>) host.top();
        ActionBar bar = screen.getBaseActionBar();
        assertEquals("添加素材", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
        // The add-source screen, a BaseActivity, is expected to carry this status bar colour.
        assertEquals(0xFF1A1A1B, screen.getWindow().getStatusBarColor());
        // ToastUtils takes a string resource id of the app module; the latest toast shows its
        // text, which is the same as the screen title.
        ToastUtils.show(com.dorvivia.qjj.R.string.add_source);
        assertEquals("添加素材", ShadowToast.getTextOfLatestToast());
        // Both setters return the bar, so they chain. The back icon becomes the left compound
        // drawable (index 0) and the more icon the right one (index 2). Non-empty bounds show each
        // was given a size to draw at.
        bar.setBackIcon(R.drawable.list_more_icon, screen.getTheme()).setMoreIcon(R.drawable.list_more_icon, screen.getTheme());
        assertFalse(((TextView) bar.findViewById(R.id.tv_back)).getCompoundDrawables()[0].getBounds().isEmpty());
        assertFalse(((TextView) bar.findViewById(R.id.tv_more)).getCompoundDrawables()[2].getBounds().isEmpty());

        // The back button finishes the only started screen, so no screen is left on top.
        host.tap(bar.findViewById(R.id.tv_back));

        assertNull(host.top());
    }

    @Test
    public void loadingCancelledOnOneScreenIsNotTheNextScreensLoading() {
        AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddSourceActivity.class));
        Activity first = host.top();
        // The first screen's loading is shown with true and then closed by the back key, before
        // the second screen starts.
        LoadingUtils.show(first, true);
        host.idle();
        // the user cancels it with the back key
        host.key(KeyEvent.KEYCODE_BACK);
        first.startActivity(new Intent(first, AddSourceActivity.class));
        host.idle();
        Activity next = host.top();

        LoadingUtils.show(next);

        // The latest dialog must be the loading shown for the second screen: it is showing and is
        // built on that screen. Its context is a wrapper whose base context is the activity, not
        // the first, cancelled screen.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertSame(next, ((ContextWrapper) loading.getContext()).getBaseContext());
        // Dismissed so the loading does not stay shown once the test ends.
        LoadingUtils.dismiss();
    }
}
