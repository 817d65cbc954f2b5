/*
 * Drives the web page's JS bridge as page script would, by calling the "_dsbridge" Java interface
 * on WebActivity's PWebView and checking what each callback is given. Each test launches the app
 * through WebPageTest.launch, opens WebActivity on the server's loan page with page(), invokes a
 * bridge method with call(), then uses answer() to wait until the shadow WebView last evaluated
 * that callback and to parse its argument. Helpers pick out the contacts pick intent sent to the
 * system and the SMS code dialog among the activity's fragments. A ContentProvider registered
 * under the contacts authority answers the picker's queries from a fixed table of two people.
 */
package cn.valrevia.hmbank.basic.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.valrevia.common.web.PWebView;
import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.sms.dialog.SmsCodeDialog;
import cn.valrevia.hmbank.libs.utils.SystemUtils;
import cn.valrevia.hmbank.ui.LoadingView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvivia.qjj.AppHost;
import com.dorvivia.qjj.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import wendu.dsbridge.DWebView;

/**
 * The page's JS bridge (JsHandler on WebActivity's PWebView), driven through the DSBridge entry
 * the way a page calls it; each answer is what the page's callback is given.
 */
public class JsBridgeTest extends AppTest {
    /**
     * Serves both as the dialog's argument and as the key for server.getLastSmsCode; the dialog's
     * tip shows it grouped 3-4-4, as "139 1300 0013".
     */
    private static final String PHONE = "13913000013";

    @Test
    public void requestFromWebAnswersWithTheServersDataAndRefusesOtherHosts() throws Exception {
        AppHost host = WebPageTest.launch();
        PWebView web = page(host).findViewById(R.id.p_webview);
        // The same route is sent in four forms: with a leading "/", as an absolute URL on the
        // server, bare, and on another host.
        String interest = "pmbank/loans/v2/loan/credit/interest/detail";

        // "loading":true makes the bridge show a LoadingView while the request runs; the callback
        // name "a" is what answer() matches.
        call(web, "requestFromWeb", "{\"url\":\"/" + interest + "\",\"loading\":true,"
                + "\"params\":{\"amount\":\"10000\",\"days\":\"45\",\"couponNo\":\"LX20\"}}", "a");
        // Read straight after the call, while the request is still running, so the dialog caught
        // is this request's loading view.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingView && loading.isShowing());
        JSONObject answer = answer(host, web, "a");
        assertEquals("20000", answer.getString("code"));
        // 10000 for 30 days at 3.6 % is 30.00 and for 15 days at 4.5 % is 18.75; 48.75 less the
        // coupon's 20 gives 28.75.
        assertEquals("28.75", answer.getJSONObject("data").getString("totalInterest"));
        // The loading view is hidden after the answer, not before it, so this waits rather than
        // asserts.
        host.await("loading hidden", () -> !loading.isShowing());

        call(web, "requestFromWeb", "{\"url\":\"" + server.getBaseUrl() + interest + "\","
                + "\"params\":{\"amount\":\"3600\",\"days\":\"10\"}}", "b");
        // With no coupon, 3600 × 3.6 % / 360 × 10 days gives 3.60.
        assertEquals("3.60", answer(host, web, "b").getJSONObject("data").getString("totalInterest"));

        // 400 days lies outside the server's range of 1 to 360, so the bridge answers with
        // "un_know_error" and the server's own message.
        call(web, "requestFromWeb", "{\"url\":\"" + interest + "\",\"params\":{\"amount\":\"100\",\"days\":\"400\"}}", "c");
        answer = answer(host, web, "c");
        assertEquals("un_know_error", answer.getString("code"));
        assertEquals("借款金额须大于0，天数须在1到360之间", answer.getString("message"));

        // A host other than the server's is answered with "url not allowed".
        call(web, "requestFromWeb", "{\"url\":\"https://other.example/" + interest + "\",\"params\":{}}", "d");
        assertEquals("url not allowed", answer(host, web, "d").getString("message"));
    }

    @Test
    public void goBackNavigationAndDeviceId() throws Exception {
        AppHost host = WebPageTest.launch();
        WebActivity activity = page(host);
        PWebView web = activity.findViewById(R.id.p_webview);
        // This method answers synchronously: call returns the JSON form of the CPU serial rather
        // than running a callback.
        assertEquals(JSON.toJSONString(SystemUtils.getCPUSerial()), call(web, "getMacAddress", null, "id"));
        // No screen of the app answers the bank's routes: the page stays.
        call(web, "navigation", "{\"path\":\"/financial/main\"}", "nav");
        // A goBack with a path is handled like navigation: the activity stays on top and no intent
        // reaches the system.
        call(web, "goBack", "{\"path\":\"/loan/list\"}", "back");
        host.idle();
        assertSame(activity, host.top());
        assertTrue(host.external.isEmpty());
        // Without a path, goBack closes the WebActivity.
        call(web, "goBack", "{}", "back");
        host.idle();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void openSystemContactsAsksThePermissionAndAnswersTheContactPicked() throws Exception {
        // Registered before the app starts, so the picker's lookups reach this table.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AppHost host = WebPageTest.launch();
        WebActivity activity = page(host);
        PWebView web = activity.findViewById(R.id.p_webview);
        // The permission is refused at this point, so no pick intent is sent and the "denied"
        // callback is never run.
        call(web, "openSystemContacts", "{}", "denied");
        host.idle();
        assertNull(picker(host));

        host.userAllows = true;
        call(web, "openSystemContacts", "{}", "picked");
        host.idle();
        Intent pick = picker(host);
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // The result URI ends in 2, so Contacts.query reads row PEOPLE[1].
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 2)));
        JSONObject contact = answer(host, web, "picked").getJSONObject("data");
        assertEquals("李四", contact.getString("contactName"));
        assertEquals("13800000002", contact.getString("contactNum"));
    }

    @Test
    public void openSmsCodeDialogChecksTheCodeAndAnswersThePage() throws Exception {
        AppHost host = WebPageTest.launch();
        WebActivity activity = page(host);
        PWebView web = activity.findViewById(R.id.p_webview);
        call(web, "openSmsCodeDialog", "{\"phone\":\"" + PHONE + "\",\"type\":\"transfer\"}", "sms");
        // The dialog requests its code from the server asynchronously, so the test waits for the
        // server to have one.
        host.await("code sent", () -> server.getLastSmsCode(PHONE) != null);
        SmsCodeDialog dialog = smsDialog(activity);
        TextView tip = dialog.requireView().findViewById(R.id.tv_sms_message_tip);
        assertEquals("验证码已发送至139 1300 0013", tip.getText().toString());
        String code = server.getLastSmsCode(PHONE);
        // Drops the first digit and appends one that differs from it, so the entry is never the
        // real code; "123456" becomes "234569".
        host.type(code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
        host.await("wrong code told", () -> "验证码错误".contentEquals(tip.getText()));
        // One delete per digit clears the wrong entry, which has the same length as the code.
        for (int i = 0; i < code.length(); i++) {
            host.key(KeyEvent.KEYCODE_DEL);
        }
        host.type(code);
        JSONObject answer = answer(host, web, "sms");
        assertEquals("20000", answer.getString("code"));
        assertEquals("验证成功", answer.getJSONObject("data").getString("message"));
        // A correct code also removes the dialog from the activity.
        assertFalse(dialog.isAdded());

        call(web, "openSmsCodeDialog", "{\"phone\":\"13913000031\",\"type\":\"transfer\"}", "closed");
        host.await("second code sent", () -> server.getLastSmsCode("13913000031") != null);
        host.tap(smsDialog(activity).requireView().findViewById(R.id.iv_dialog_close));
        assertEquals("短信验证码框已关闭", answer(host, web, "closed").getString("message"));

        // Closes the activity; a later call on its bridge is answered with a non-success code and
        // the page-closed message.
        call(web, "goBack", "{}", "back");
        host.idle();
        call(web, "openSmsCodeDialog", "{\"phone\":\"" + PHONE + "\",\"type\":\"transfer\"}", "gone");
        answer = answer(host, web, "gone");
        assertNotEquals("20000", answer.getString("code"));
        assertEquals("页面已关闭", answer.getString("message"));
    }

    private static WebActivity page(AppHost host) {
        // Opens WebActivity on the server's loan page, which holds the bridge under test.
        return WebPageTest.open(host, server.getBaseUrl() + "pmbank/h5/loan/");
    }

    /** The request to the system's contacts app to pick one, or null. */
    private static Intent picker(AppHost host) {
        return host.external.stream().filter(intent -> Intent.ACTION_PICK.equals(intent.getAction())).findFirst().orElse(null);
    }

    private static SmsCodeDialog smsDialog(WebActivity activity) {
        // Returns the first SmsCodeDialog among the activity's fragments, or null; the filter
        // makes the cast hold.
        return (SmsCodeDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof SmsCodeDialog).findFirst().orElse(null);
    }

    /** The page calls a bridge method: _dsbridge.call(method, argument, callback). */
    private static String call(PWebView web, String method, String argument, String callback) throws Exception {
        // The return value is a method's synchronous answer; asynchronous methods answer through
        // the named callback instead.
        return ((DWebView.Bridge) shadowOf(web).getJavascriptInterface("_dsbridge")).call(method, argument, callback);
    }

    /** Waits for the page's callback to be run and returns the JSON object it was given. */
    private static JSONObject answer(AppHost host, PWebView web, String callback) {
        // String.valueOf turns a null script into "null" before any script has run; the
        // "callback(" prefix tells this callback's run from other scripts.
        host.await(callback, () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith(callback + "("));
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The script has the form a("{\"code\":…}"): the text between the parentheses is a JSON
        // string literal, so JSON.parse yields the inner JSON text, which is then parsed into an
        // object.
        return JSON.parseObject((String) JSON.parse(script.substring(callback.length() + 1, script.length() - 1)));
    }

    /** The system's contacts: two people, each with one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row holds id, name and number; an id is one more than the row's index.
         */
        private static final String[][] PEOPLE = {{"1", "张三", "13800000001"}, {"2", "李四", "13800000002"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A contacts/<id> URI carries the id as its last segment; any other URI takes it from
            // the first selection argument. An id outside 1 to 2 throws.
            String id = "contacts".equals(uri.getPathSegments().get(0)) ? uri.getLastPathSegment() : args[0];
            // Every query returns these same three columns, so a name and a number are read from
            // one row.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(PEOPLE[Integer.parseInt(id) - 1]);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
