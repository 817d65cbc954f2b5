/*
 * Drives the app in Robolectric to check the templates tab and picking a template. Each test
 * launches an AppHost, waits with host.await for loaded content, then taps views and inspects the
 * top activity, its intent extras or the fragment manager. The helpers share that flow: templates
 * finds a group's TemplateTypeFragment and waits for an exact template count, tapItem scrolls a
 * row fully into view before tapping it, and confirm answers the dialog tagged MessageBox. Tests
 * that need a session call signIn before launch.
 */
package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.valrevia.hmbank.libs.utils.SPManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvivia.qjj.entity.RealTemplate;
import com.dorvivia.qjj.entity.Template;
import com.dorvivia.qjj.ui.activity.AddPPTActivity;
import com.dorvivia.qjj.ui.activity.AddSourceActivity;
import com.dorvivia.qjj.ui.activity.LoginActivity;
import com.dorvivia.qjj.ui.activity.MainActivity;
import com.dorvivia.qjj.ui.fragment.TemplateTypeFragment;
import com.dorvivia.qjj.utils.RecordUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The templates tab (adverts, the template groups as tabs, each group's templates) and picking a
 * template there or on the home tab, which leads to adding the source.
 */
public class TemplateTest extends AppTest {
    @Test
    public void templatesTabShowsAdvertsGroupsAndTheirTemplates() throws Exception {
        // Signing in before launch lets the app start with a session; the logged-out test skips
        // this and ends on LoginActivity instead.
        signIn("13900110001", "secret11");
        AppHost host = launch();
        // Child 1 of the bottom tab bar (counted from 0) is the templates tab.
        host.tap(((ViewGroup) host.top().findViewById(R.id.bottom_tab_layout)).getChildAt(1));
        TabLayout groups = host.top().findViewById(R.id.tb_layout);
        ViewGroup dots = host.top().findViewById(R.id.banner_indicator);
        // Three group tabs and two indicator dots are awaited in one condition, so both the groups
        // and the adverts have arrived before the checks run.
        host.await("groups and adverts", () -> groups.getTabCount() == 3 && dots.getChildCount() == 2);
        assertEquals("热门", groups.getTabAt(0).getText());
        assertEquals("小窗", groups.getTabAt(2).getText());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.home_banner).getVisibility());

        RecyclerView hot = templates(host, 1, 4);
        // The first group's list carries one footer, while the list of group 2 below carries none.
        assertEquals(1, adapter(hot).getFooterLayoutCount());
        // Position 4 lies past the four templates at 0 to 3, so the tap lands on the row after
        // them, and the pager is expected to move to page 1.
        tapItem(host, hot, 4);
        ViewPager2 pager = host.top().findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView split = templates(host, 2, 4);
        // The second template of group 2 has type 2.
        assertEquals(2, adapter(split).getItem(1).getType());
        assertEquals(0, adapter(split).getFooterLayoutCount());
    }

    @Test
    public void aLoggedOutUserWhoPicksATemplateIsSentToLogIn() {
        AppHost host = launch();
        RecyclerView recommended = host.top().findViewById(R.id.recycle_recommend_template);
        host.await("recommended templates", () -> recommended.getAdapter().getItemCount() > 1);
        tapItem(host, recommended, 0);
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void aConfirmedTemplateLeadsToAddingTheSource() throws Exception {
        signIn("13900110002", "secret11");
        AppHost host = launch();
        RecyclerView recommended = host.top().findViewById(R.id.recycle_recommend_template);
        host.await("recommended templates", () -> recommended.getAdapter().getItemCount() > 1);
        tapItem(host, recommended, 1);
        confirm(host, R.id.tv_confirm);
        // The screen started after confirming carries the picked template in its intent, here of
        // type 3.
        assertEquals(3, template(host.top()).getType());
        // Back returns to the main screen so that its bottom tab bar can be found again.
        host.key(KeyEvent.KEYCODE_BACK);

        host.tap(((ViewGroup) host.top().findViewById(R.id.bottom_tab_layout)).getChildAt(1));
        TabLayout groups = host.top().findViewById(R.id.tb_layout);
        host.await("groups", () -> groups.getTabCount() == 3);
        templates(host, 1, 4); // a user waits for the first group's templates (its loading covers the tabs)
        // Tab index 2 is the third group, whose fragment has TYPE 3 and is awaited with five
        // templates.
        host.tap(groups.getTabAt(2).view);
        RecyclerView floating = templates(host, 3, 5);
        // The fifth template of that group is one the app does not open: only a toast shows and no
        // MessageBox appears.
        tapItem(host, floating, 4);
        assertEquals("模板正在开发中...", ShadowToast.getTextOfLatestToast());
        assertNull(((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("MessageBox"));
        tapItem(host, floating, 0);
        // Cancelling the box leaves the main screen on top.
        confirm(host, R.id.tv_cancel);
        assertTrue(host.top() instanceof MainActivity);
        tapItem(host, floating, 2);
        confirm(host, R.id.tv_confirm);
        assertTrue(host.top() instanceof AddSourceActivity);
        // The template travels on from AddSourceActivity to AddPPTActivity under the same extra;
        // the third template of group 3 has type 7.
        host.tap(host.top().findViewById(R.id.iv_add_ppt));
        assertTrue(host.top() instanceof AddPPTActivity);
        assertEquals(7, template(host.top()).getType());
    }

    /** Only the template types 1 to 8 open AddSourceActivity. */
    @Test
    public void onlyKnownTemplateTypesAreRecorded() {
        // A bare Activity serves as the context; Robolectric records the intents it starts, and
        // getNextStartedActivity returns and removes the next one, or null when none was started.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Types 1 and 8 are the ends of the range and 0 and 9 lie just outside it, so both bounds
        // are checked.
        for (int type : new int[]{0, 1, 8, 9}) {
            RealTemplate template = new RealTemplate();
            template.setType(type);
            RecordUtil.toRecord(activity, template);
            android.content.Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            if (type == 1 || type == 8) {
                assertEquals(AddSourceActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(type, ((Template) started.getParcelableExtra("arg_record_template")).getType());
            } else {
                // Because each read consumes the intent, an intent started for an earlier type
                // cannot show up here.
                assertNull(started);
            }
        }
    }

    /** Starts the app of a user who agreed to the privacy terms on an earlier run. */
    private static AppHost launch() {
        SPManager.putBoolean("key_first_agree_privacy", true);
        return AppHost.launch();
    }

    /** The list of the given template group, once it shows the given number of templates. */
    private static RecyclerView templates(AppHost host, int groupId, int count) {
        // A one-element array lets the lambda passed to await store the list it found, since a
        // plain local cannot be reassigned inside it.
        RecyclerView[] list = new RecyclerView[1];
        host.await("templates of group " + groupId, () -> {
            // The fragments are searched again on every poll, because a group's fragment and its
            // view may appear only after its tab is shown.
            for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
                // Fragments without a view are skipped and the TYPE argument picks the group;
                // requireArguments throws if a TemplateTypeFragment has no arguments.
                if (fragment instanceof TemplateTypeFragment && fragment.getView() != null
                        && fragment.requireArguments().getInt("TYPE") == groupId) {
                    list[0] = fragment.getView().findViewById(R.id.recycle_templates);
                }
            }
            // The count must match exactly, so a list still loading keeps the wait going.
            return list[0] != null && adapter(list[0]).getData().size() == count;
        });
        return list[0];
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<RealTemplate, ?> adapter(RecyclerView list) {
        // The cast is unchecked and assumes each template list uses a BaseQuickAdapter of
        // RealTemplate.
        return (BaseQuickAdapter<RealTemplate, ?>) list.getAdapter();
    }

    /** Scrolls the item into view, as a user would, and taps it. */
    private static void tapItem(AppHost host, RecyclerView list, int position) {
        // scrollToPosition takes effect on the next layout pass, hence the idle before
        // findViewByPosition.
        list.scrollToPosition(position);
        host.idle();
        View item = list.getLayoutManager().findViewByPosition(position);
        // With immediate true, the enclosing scrollable parents also scroll, so the row is on the
        // screen and not only inside the list.
        item.requestRectangleOnScreen(new Rect(0, 0, item.getWidth(), item.getHeight()), true);
        host.idle();
        host.tap(item);
    }

    /** Answers the "use this template?" box with the given button. */
    private static void confirm(AppHost host, int button) {
        // The cast fails if the fragment under that tag is not a DialogFragment, and a missing box
        // fails at requireDialog.
        DialogFragment box = (DialogFragment) ((FragmentActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag("MessageBox");
        // Checking the message first makes sure the expected question is the one being answered.
        assertEquals("是否引用该模板进行录制？", ((android.widget.TextView) box.requireDialog().findViewById(R.id.tv_message)).getText().toString());
        host.tap(box.requireDialog().findViewById(button));
    }

    private static Template template(Activity activity) {
        // Null when the activity's intent has no such extra.
        return activity.getIntent().getParcelableExtra("arg_record_template");
    }
}
