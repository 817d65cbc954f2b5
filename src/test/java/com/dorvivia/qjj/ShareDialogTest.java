/*
 * Opens ShareDialogFragment on the activity from MineVideosTest.launchAgreed, once per target.
 * Each round taps that target's view, checks that the dialog closed, and records which listener
 * method ran. The called list must end up in the same order as the targets.
 */
package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import com.dorvivia.qjj.ui.dialog.ShareDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The share dialog, shown as a caller would show it: each target calls back, then it closes. */
public class ShareDialogTest extends AppTest {

    @Test
    public void eachTargetCallsItsCallbackAndCloses() {
        AppHost host = MineVideosTest.launchAgreed();
        List<String> called = new ArrayList<>();
        // The order of these views must match the names expected at the end of the test.
        int[] targets = {R.id.ll_share_wx, R.id.ll_share_pyq, R.id.ll_share_wb, R.id.ll_share_qq,
                R.id.ll_share_qq_zone, R.id.ll_share_dd, R.id.iv_close};
        for (int target : targets) {
            // A fresh dialog is needed each round, because every tap closes the one shown.
            ShareDialogFragment dialog = ShareDialogFragment.newInstance();
            dialog.showAllowingStateLoss(((FragmentActivity) host.top()).getSupportFragmentManager());
            dialog.setListener(new ShareDialogFragment.OnShareDialogClickListener() {
                public void onShareWX() {
                    called.add("WX");
                }

                public void onSharePYQ() {
                    called.add("PYQ");
                }

                public void onShareWB() {
                    called.add("WB");
                }

                public void onShareQQ() {
                    called.add("QQ");
                }

                public void onShareQQZone() {
                    called.add("QQZone");
                }

                public void onShareDD() {
                    called.add("DD");
                }

                public void onClose() {
                    called.add("close");
                }
            });
            // Idling lets the shown dialog attach its views before inDialog looks up the target.
            host.idle();
            host.tap(EditRecordTest.inDialog(host, target));
            // A null dialog means the tap dismissed it.
            assertNull(dialog.getDialog());
        }
        // One entry per target in tap order, close included, shows that each view called only its
        // own method, and called it once.
        assertEquals(List.of("WX", "PYQ", "WB", "QQ", "QQZone", "DD", "close"), called);
    }
}
