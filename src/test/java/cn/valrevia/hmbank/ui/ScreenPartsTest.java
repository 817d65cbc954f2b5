package cn.valrevia.hmbank.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.config.router.RAction;
import cn.valrevia.hmbank.libs.utils.SPManager;
import cn.valrevia.hmbank.ui.uiTabLayout.tablayout.UITabLayout;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.dorvivia.qjj.AppHost;
import com.dorvivia.qjj.AppTest;
import com.dorvivia.qjj.ui.activity.AddSourceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screen parts of the app's screens: bottom tabs, action bar, status bar and toasts. */
public class ScreenPartsTest extends AppTest {

    private static TextView tabName(UITabLayout tabs, int index) {
        return tabs.getChildAt(index).findViewById(R.id.name);
    }

    @Test
    public void tappedTabIsSelectedAndTheOldOneUnselected() throws Exception {
        signIn("13900140501", "pass14501");
        SPManager.putBoolean(RAction.SP_KEY_FIRST_AGREE_PRIVACY, true);
        AppHost host = AppHost.launch();
        Activity main = host.top();
        UITabLayout tabs = main.findViewById(com.dorvivia.qjj.R.id.bottom_tab_layout);
        int selected = main.getColor(com.dorvivia.qjj.R.color.main_color);
        int plain = main.getColor(com.dorvivia.qjj.R.color.half_white);
        assertEquals(4, tabs.getTabCount());
        assertEquals("制作", tabName(tabs, 0).getText().toString());
        assertEquals(selected, tabName(tabs, 0).getCurrentTextColor());

        host.tap(tabs.getChildAt(2));

        assertSame(tabs.getTabAt(2), tabs.getLastSelectedTab());
        assertEquals(selected, tabName(tabs, 2).getCurrentTextColor());
        assertEquals(plain, tabName(tabs, 0).getCurrentTextColor());
    }

    @Test
    public void actionBarShowsTheTitleOfTheScreenAndGoesBack() {
        AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AddSourceActivity.class));
        BaseActivity<?> screen = (BaseActivity<?>) host.top();
        ActionBar bar = screen.getBaseActionBar();
        assertEquals("添加素材", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(0xFF1A1A1B, screen.getWindow().getStatusBarColor());
        ToastUtils.show(com.dorvivia.qjj.R.string.add_source);
        assertEquals("添加素材", ShadowToast.getTextOfLatestToast());

        host.tap(bar.findViewById(R.id.tv_back));

        assertNull(host.top());
    }
}
