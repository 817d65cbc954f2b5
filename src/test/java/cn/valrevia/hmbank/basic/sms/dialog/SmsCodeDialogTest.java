/*
 * Runs the SMS code dialog against the test server reached through WebPageTest.launch(). Each test
 * shows the dialog in the launched screen and uses host.await until the server's answer reaches
 * the views. Codes are read back with server.getLastSmsCode for the verification id. AppHost also
 * advances fake time, types, sends keys, taps screen points and records external intents. The
 * tests cover send, countdown, resend and verify in order; a close that races a pending check; and
 * the not-received tip whose link dials.
 */
package cn.valrevia.hmbank.basic.sms.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.web.WebPageTest;

import com.dorvivia.qjj.AppHost;
import com.dorvivia.qjj.AppTest;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The bank's SMS code dialog on the newer protocol (a verification id under a flow's path): it sends
 * the code, counts down to the resend, shows the server's answer to a wrong code and hands the
 * next step of a right one to its listener; "not received" shows the hotline, whose tap dials it.
 * The older protocol (phone and type) runs from the web page's bridge (JsBridgeTest).
 */
public class SmsCodeDialogTest extends AppTest {
    /**
     * The server files each code it sends under this id, and getLastSmsCode reads it back.
     */
    private static final String VERIFICATION = "vid13000013";

    @Test
    public void newProtocolSendsCountsDownAndHandsOnTheNextStep() {
        AppHost host = WebPageTest.launch();
        // Slot 0 gets the next step (or the single-argument result) and slot 1 the code. Slot 0
        // staying null means no success was reported.
        String[] verified = new String[2];
        SmsCodeDialog dialog = SmsCodeDialog.newInstance(VERIFICATION, "loans/apply", SmsCodeDialog.TYPE_NEW_VERIFY);
        dialog.setListener(new SmsCodeDialog.SmsCodeListener() {
            @Override
            public void onVerifySuccess(String result) {
                verified[0] = result;
            }

            @Override
            public void onVerifySuccess(String nextStep, String code) {
                verified[0] = nextStep;
                verified[1] = code;
            }
        });
        dialog.show(((FragmentActivity) host.top()).getSupportFragmentManager(), "sms");
        host.idle();
        TextView send = dialog.requireView().findViewById(R.id.tv_send_sms_code);
        // The countdown text appears only once the first code has been sent, so that code is read
        // after this wait.
        host.await("counting down", () -> send.getText().toString().endsWith("秒后重发"));
        String first = server.getLastSmsCode(VERIFICATION);
        assertFalse(send.isEnabled());
        // Sixty seconds of fake time end the countdown: the button is enabled again and shows the
        // resend text.
        host.advance(60_000);
        assertTrue(send.isEnabled());
        assertEquals("重新发送", send.getText().toString());
        host.tap(send);
        host.await("sent again", () -> !first.equals(server.getLastSmsCode(VERIFICATION)));

        String code = server.getLastSmsCode(VERIFICATION);
        TextView tip = dialog.requireView().findViewById(R.id.tv_sms_message_tip);
        // A wrong code of the same length: drop the first digit and append 9, or 0 if the code
        // starts with 9. For 123456 it types 234569; a shift like this can never equal the
        // original code.
        host.type(code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
        host.await("wrong code told", () -> "验证码错误".contentEquals(tip.getText()));
        assertNull(verified[0]);
        // Deletes as many characters as the code has, clearing the wrong entry before the right
        // one is typed.
        for (int i = 0; i < code.length(); i++) {
            host.key(KeyEvent.KEYCODE_DEL);
        }
        host.type(code);
        host.await("verified", () -> verified[0] != null);
        // The next step handed on is 32 characters long. The two-argument callback also gets the
        // code that was entered.
        assertEquals(32, verified[0].length());
        assertEquals(code, verified[1]);
        // A successful check dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void closedWhileTheCheckIsPendingItTellsOnlyTheClose() {
        AppHost host = WebPageTest.launch();
        List<String> told = new ArrayList<>();
        SmsCodeDialog dialog = SmsCodeDialog.newInstance(VERIFICATION, "loans/apply", SmsCodeDialog.TYPE_NEW_VERIFY);
        dialog.setListener(new SmsCodeDialog.SmsCodeListener() {
            @Override
            public void onVerifySuccess(String result) {
                told.add("verified");
            }

            @Override
            public void onVerifySuccess(String nextStep, String code) {
                told.add("verified");
            }

            @Override
            public void onClose() {
                told.add("closed");
            }
        });
        dialog.show(((FragmentActivity) host.top()).getSupportFragmentManager(), "sms");
        host.idle();
        TextView send = dialog.requireView().findViewById(R.id.tv_send_sms_code);
        host.await("counting down", () -> send.getText().toString().endsWith("秒后重发"));

        // The right code is entered and checked at once; its answer waits for the main thread,
        // and the user closes the dialog before it gets there.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // inputComplete is called directly rather than by typing, so the check starts at once.
        // With io on trampoline the request runs on this thread, and only its delivery to the main
        // looper waits.
        dialog.inputComplete(server.getLastSmsCode(VERIFICATION));
        dialog.requireView().findViewById(R.id.iv_dialog_close).performClick();
        // The handler is reset before idling so later work uses the normal io scheduler. Idling
        // then delivers the pending answer, which must not report success after the close.
        RxJavaPlugins.setIoSchedulerHandler(null);
        host.idle();
        assertEquals(List.of("closed"), told);
    }

    @Test
    public void notReceivedShowsTheHotlineWhoseTapDialsIt() {
        AppHost host = WebPageTest.launch();
        // Built with the two-argument newInstance and no listener, since only the hotline path is
        // exercised here.
        SmsCodeDialog dialog = SmsCodeDialog.newInstance("13913000113", "transfer");
        dialog.show(((FragmentActivity) host.top()).getSupportFragmentManager(), "sms");
        host.idle();
        host.tap(dialog.requireView().findViewById(R.id.tv_not_receive_sms_code));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        String tip = message.getText().toString();
        assertTrue(tip.endsWith("400-000-0000"));

        // A finger on the middle of the hotline, the link's last 12 characters.
        Layout layout = message.getLayout();
        // The tip ends with the 12-character number, so six characters from the end is its seventh
        // character.
        int offset = tip.length() - 6;
        int line = layout.getLineForOffset(offset);
        int[] at = new int[2];
        message.getLocationOnScreen(at);
        // Screen x is the view's screen x plus its total left padding plus the glyph's horizontal
        // position. Screen y is the view's screen y plus its total top padding plus the middle of
        // that text line.
        host.tap(at[0] + message.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset),
                at[1] + message.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f);
        // The tap must have started a dial intent as the latest external intent; its tel data
        // holds the number without the dashes.
        Intent dial = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
    }
}
