/*
 * Drives two account choosers on an opened screen of a signed-in user, each test with its own
 * mobile. After initAndTrigger, the pay-account widget shows the first account fetched from the
 * server. A tap opens the choose dialog, whose rows are read through dialogList and itemName. The
 * normal widget fetches its card list only on the first tap and reports that tap before the
 * choice. A tap before initAndTrigger must fail with an IllegalArgumentException that names that
 * method.
 */
package cn.valrevia.hmbank.basic.widget.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.dialog.normal.NormalChooseDialogFragment;
import cn.valrevia.hmbank.basic.enity.AccountBean;
import cn.valrevia.hmbank.basic.widget.ChooserTest;

import com.dorvivia.qjj.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The account choosers on a screen of the app: the accounts come from the server, a choice in the
 * dialog shows on the widget and reaches the caller.
 */
public class AccountChooserTest extends ChooserTest {

    /**
     * The password is built from the mobile, so mobile m always logs in with "pass" followed by m;
     * the no-argument openScreen then opens the screen.
     */
    private void openScreen(String mobile) throws Exception {
        signIn(mobile, "pass" + mobile);
        openScreen();
    }

    /** The list of the chooser's dialog once it shows, else null. */
    static RecyclerView dialogList(AppHost host) {
        // shownDialog gives null while no chooser dialog shows, so a null list means the dialog
        // has closed, as the first test's last check relies on.
        NormalChooseDialogFragment<?> dialog = host.shownDialog(NormalChooseDialogFragment.class);
        return dialog == null ? null : dialog.getDialog().findViewById(R.id.recycle_view);
    }

    static String itemName(RecyclerView list, int index) {
        // index is a child position of the laid-out RecyclerView, not an adapter position; the two
        // match only while no row has scrolled off the top.
        return ((TextView) list.getChildAt(index).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void payAccountIsPreselectedAndAnotherChosenInTheDialog() throws Exception {
        openScreen("13900140001");
        ChooseAccountWidget widget = new ChooseAccountWidget(activity);
        List<AccountBean> chosen = new ArrayList<>();
        widget.setAccountWidgetInterface(chosen::add);
        show(widget);
        widget.initAndTrigger("选择账户", true);
        // The accounts come from the server, so the test waits until the widget shows the first of
        // them, before any tap.
        host.await("first account", () -> "电子账户(尾号0001)".equals(widget.getText()));

        host.tap(widget);
        RecyclerView list = dialogList(host);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("储蓄卡(尾号6789)", itemName(list, 2));
        // Tapping the third row closes the dialog and hands its bean to the listener. Only the
        // listener's last call is checked, since it may also have been called for the preselected
        // account.
        host.tap(list.getChildAt(2));

        assertEquals("储蓄卡(尾号6789)", widget.getText());
        assertEquals("储蓄卡(尾号6789)", chosen.get(chosen.size() - 1).getName());
        assertNull(dialogList(host));
    }

    @Test
    public void bankCardListIsLoadedOnTheFirstTap() throws Exception {
        openScreen("13900140002");
        ChooseNormalAccountWidget widget = new ChooseNormalAccountWidget(activity);
        List<String> events = new ArrayList<>();
        widget.setAccountWidgetInterface(new ChooseNormalAccountWidget.ChooseAccountWidgetInterface() {
            @Override
            public void onChooseAccount(AccountBean accountBean) {
                events.add(accountBean.getName());
            }

            @Override
            public void onChooseClick() {
                events.add("click");
            }
        });
        show(widget);
        widget.initAndTrigger("付款账户", false);

        host.tap(widget);
        // Unlike the first test, the dialog needs a wait here, because the card list is fetched on
        // this first tap.
        host.await("card dialog", () -> dialogList(host) != null);
        RecyclerView list = dialogList(host);
        // only the cards bound to the account
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("储蓄卡(尾号2345)", itemName(list, 0));
        host.tap(list.getChildAt(0));

        assertEquals("储蓄卡(尾号2345)", widget.getText());
        // The order shows that onChooseClick runs on the tap, before the list shows, and
        // onChooseAccount only after the choice.
        assertEquals(List.of("click", "储蓄卡(尾号2345)"), events);
    }

    @Test
    public void tapBeforeInitIsRefused() throws Exception {
        openScreen("13900140003");
        ChooseNormalAccountWidget widget = new ChooseNormalAccountWidget(activity);
        show(widget);

        Throwable thrown = assertThrows(RuntimeException.class, () -> host.tap(widget));
        // The failure may arrive wrapped, so the loop walks the cause chain to the
        // IllegalArgumentException, or to the last cause if none is found; the assertion message
        // is that cause's message.
        while (!(thrown instanceof IllegalArgumentException) && thrown.getCause() != null) {
            thrown = thrown.getCause();
        }
        assertTrue(thrown.getMessage(), thrown.getMessage().contains("initAndTrigger"));
    }
}
