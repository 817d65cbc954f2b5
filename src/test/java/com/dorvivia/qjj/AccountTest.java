/*
 * Runs the account flows end to end against the test server through AppHost. Most tests start from
 * the home tab of a launched app with the privacy consent stored. Each test uses its own mobile
 * and sets server state through AppTest helpers such as register, signIn and call. It then drives
 * the screens by view id with tap, enter and view, and uses host.await to wait for results that
 * come back from the server. The WeChat tests pass the open id in a system property, which
 * noWeChatAccount clears after each test. Toast texts are compared with string resources through
 * text.
 */
package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valrevia.hmbank.basic.user.User;
import cn.valrevia.hmbank.basic.user.UserManager;
import cn.valrevia.hmbank.libs.utils.AppManager;
import cn.valrevia.hmbank.libs.utils.SPManager;

import com.dorvivia.qjj.ui.activity.AgreementActivity;
import com.dorvivia.qjj.ui.activity.BindMobileActivity;
import com.dorvivia.qjj.ui.activity.LoginActivity;
import com.dorvivia.qjj.ui.activity.MainActivity;
import com.dorvivia.qjj.ui.activity.RegisterActivity;
import com.dorvivia.qjj.ui.activity.ResetPasswordActivity;
import com.dorvivia.qjj.ui.activity.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs: log in, WeChat login and binding, register, SMS code, reset password, the
 * agreement, log out, the expired token and the settings screen, on a phone-sized screen.
 */
@Config(qualifiers = "w360dp-h640dp")
public class AccountTest extends AppTest {

    /**
     * Runs after every test, so an open id set by a WeChat test cannot reach the next one.
     */
    @After
    public void noWeChatAccount() {
        System.clearProperty("wechat.openid");
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // The account is registered on the server first, so the login below has a stored password
        // to match.
        register("13910010001", "secret1");
        AppHost host = toLogin();
        Activity login = host.top();
        enter(host, R.id.et_phone, "13910010001");
        enter(host, R.id.et_password, "secret1");
        // The first tap, with the agreement box unticked, is refused with a toast and no login.
        tap(host, R.id.tv_login);
        assertEquals(text(R.string.check_agreement_please), ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.isLogin());
        tap(host, R.id.cb_checkbox);
        tap(host, R.id.tv_login);
        host.await("home", () -> host.top() instanceof MainActivity);
        TextView name = (TextView) view(host, R.id.tv_title_name);
        // The home title masks the mobile behind an "ID:" prefix: it keeps the first three and
        // last four digits and replaces the middle four with asterisks.
        host.await("the user on the home tab", () -> name.getText().toString().equals("ID:139****0001"));
        assertTrue(UserManager.isLogin());
        // A successful login must not bring up this SDK failure toast.
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"));
        // the finished login screen is no longer among the app's open screens
        assertFalse(AppManager.getInstance().getActivities().contains(login));
    }

    @Test
    public void loginPromptsForEmptyFieldsAndShowsTheServersRefusal() throws Exception {
        register("13910010002", "secret2");
        AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The checks come in order: an empty phone, then an empty password, each refused with its
        // own toast. Only then does the wrong password reach the server, which refuses it.
        tap(host, R.id.tv_login);
        assertEquals(text(R.string.input_phone_please), ShadowToast.getTextOfLatestToast());
        enter(host, R.id.et_phone, "13910010002");
        tap(host, R.id.tv_login);
        assertEquals(text(R.string.input_password_please), ShadowToast.getTextOfLatestToast());
        enter(host, R.id.et_password, "wrong");
        tap(host, R.id.cb_checkbox);
        tap(host, R.id.tv_login);
        host.await("the server's refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() instanceof LoginActivity);
        assertFalse(UserManager.isLogin());
    }

    @Test
    public void weChatLoginOfANewAccountBindsAMobile() throws Exception {
        // This open id is new to the server, so the WeChat login is expected to go on to the bind
        // screen.
        System.setProperty("wechat.openid", "j10-openid-new");
        AppHost host = toLogin();
        tap(host, R.id.cb_checkbox);
        tap(host, R.id.iv_img_wx);
        host.await("the bind screen", () -> host.top() instanceof BindMobileActivity);
        sendCode(host, "13910010003");
        // Binding without a code is refused with a toast; with the server's last code for the
        // mobile it binds and logs in.
        tap(host, R.id.tv_bind);
        assertEquals(text(R.string.input_sms_code_please), ShadowToast.getTextOfLatestToast());
        enter(host, R.id.et_sms_code, server.getLastSmsCode("13910010003"));
        tap(host, R.id.tv_bind);
        host.await("home", () -> host.top() instanceof MainActivity);
        TextView name = (TextView) view(host, R.id.tv_title_name);
        host.await("the user on the home tab", () -> name.getText().toString().equals("ID:139****0003"));
    }

    @Test
    public void weChatLoginOfABoundAccountLogsInAtOnce() throws Exception {
        // The open id is bound to the mobile beforehand through the server API: a code is
        // requested, then used in the WeChat-mobile login call. The app's WeChat login can then go
        // straight home.
        call("GET", "code/sendSmsCode?mobile=13910010004", null, Object.class);
        call("POST", "v1/authorize/weixin-mobile/login", "{\"openId\":\"j10-openid-bound\",\"mobile\":\"13910010004\",\"code\":\""
                + server.getLastSmsCode("13910010004") + "\"}", Object.class);
        System.setProperty("wechat.openid", "j10-openid-bound");
        AppHost host = toLogin();
        tap(host, R.id.cb_checkbox);
        tap(host, R.id.iv_img_wx);
        host.await("home", () -> host.top() instanceof MainActivity);
        TextView name = (TextView) view(host, R.id.tv_title_name);
        host.await("the user on the home tab", () -> name.getText().toString().equals("ID:139****0004"));
    }

    @Test
    public void registerLogsInAtOnce() throws Exception {
        AppHost host = toLogin();
        tap(host, R.id.tv_register_now);
        assertTrue(host.top() instanceof RegisterActivity);
        sendCode(host, "13910010005");
        enter(host, R.id.et_sms_code, server.getLastSmsCode("13910010005"));
        enter(host, R.id.et_password, "secret5");
        enter(host, R.id.et_password_confirm, "secret5");
        tap(host, R.id.tv_register);
        assertEquals(text(R.string.check_agreement_please), ShadowToast.getTextOfLatestToast());
        tap(host, R.id.cb_checkbox);
        tap(host, R.id.tv_register);
        host.await("home", () -> host.top() instanceof MainActivity);
        TextView name = (TextView) view(host, R.id.tv_title_name);
        host.await("the user on the home tab", () -> name.getText().toString().equals("ID:139****0005"));
    }

    @Test
    public void registerWantsTheSamePasswordTwiceAndTheRightCode() throws Exception {
        AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        sendCode(host, "13910010006");
        // The one-digit code is wrong and the passwords differ; the mismatch is caught first, with
        // a toast.
        enter(host, R.id.et_sms_code, "1");
        enter(host, R.id.et_password, "secret6");
        enter(host, R.id.et_password_confirm, "secret7");
        tap(host, R.id.cb_checkbox);
        tap(host, R.id.tv_register);
        assertEquals(text(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        // The confirm field, entered last, is relied on to keep the focus. Deleting one character
        // and typing 6 turns secret7 into secret6, leaving only the code wrong, which the server
        // rejects.
        host.key(KeyEvent.KEYCODE_DEL);
        host.type("6");
        tap(host, R.id.tv_register);
        host.await("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.isLogin());
    }

    @Test
    public void smsCodeButtonCountsDownSixtySeconds() throws Exception {
        AppHost host = toLogin();
        tap(host, R.id.tv_forget_password);
        assertTrue(host.top() instanceof ResetPasswordActivity);
        TextView send = (TextView) view(host, R.id.tv_send_sms_code);
        host.tap(send);
        assertEquals(text(R.string.input_phone_please), ShadowToast.getTextOfLatestToast());
        sendCode(host, "13910010007");
        // Right after sending, the text reads 60 or 59, depending on whether a second has already
        // ticked.
        assertTrue(send.getText().toString().matches("(60|59)秒后重发"));
        // After 59 seconds the countdown still runs and the button stays disabled; one more second
        // re-enables it with the retry text.
        host.advance(59_000);
        assertTrue(send.getText().toString().endsWith("秒后重发"));
        assertFalse(send.isEnabled());
        host.advance(1_000);
        assertTrue(send.isEnabled());
        assertEquals(text(R.string.common_retry_send), send.getText().toString());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        register("13910010008", "old8");
        AppHost host = toLogin();
        tap(host, R.id.tv_forget_password);
        sendCode(host, "13910010008");
        enter(host, R.id.et_sms_code, server.getLastSmsCode("13910010008"));
        // A valid code alone is not enough: an empty new password is refused first.
        tap(host, R.id.tv_reset_password);
        assertEquals(text(R.string.input_password_please), ShadowToast.getTextOfLatestToast());
        enter(host, R.id.et_password, "new8");
        tap(host, R.id.tv_reset_password);
        host.await("back on the login screen", () -> host.top() instanceof LoginActivity);
        assertEquals(text(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());
        enter(host, R.id.et_phone, "13910010008");
        enter(host, R.id.et_password, "old8");
        tap(host, R.id.cb_checkbox);
        tap(host, R.id.tv_login);
        host.await("the old password refused", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The focus stays on the password field, so four deletes remove old8 before new8 is typed.
        for (int i = 0; i < 4; i++) {
            host.key(KeyEvent.KEYCODE_DEL);
        }
        host.type("new8");
        tap(host, R.id.tv_login);
        host.await("home", () -> host.top() instanceof MainActivity);
        assertTrue(UserManager.isLogin());
    }

    @Test
    public void agreementOpensFromLoginAndRegister() {
        AppHost host = toLogin();
        // The agreement comes from the settings that the home tab stores, so the test waits for
        // them before opening it.
        awaitSettings(host);
        tap(host, R.id.tv_agree_agreement_content);
        assertShowsAgreement(host);
        // Back on the login screen after the agreement closes, the register screen has its own
        // agreement link.
        tap(host, R.id.tv_register_now);
        tap(host, R.id.tv_agreement_content);
        assertShowsAgreement(host);
    }

    @Test
    public void consentDialogOpensTheAgreement() {
        AppHost host = AppHost.launch();
        awaitSettings(host);
        // No consent is stored in this test, so the launched screen holds the consent dialog; it
        // is found as the first DialogFragment among the screen's fragments.
        DialogFragment consent = (DialogFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof DialogFragment).findFirst().get();
        host.tap(consent.requireDialog().findViewById(R.id.tv_agreement));
        assertTrue(host.top() instanceof AgreementActivity);
        assertTrue(shownHtml(host).contains("用户服务协议"));
    }

    @Test
    public void logOutFromTheMineDrawer() throws Exception {
        signIn("13910010009", "secret9");
        SPManager.putBoolean("key_first_agree_privacy", true);
        AppHost host = AppHost.launch();
        awaitSettings(host);
        // The fourth tab holds the mine fragment, and its title image is tapped to open the
        // drawer.
        host.tap(tab(host, 3));
        host.tap(mine(host, R.id.iv_title_img));
        DrawerLayout drawer = (DrawerLayout) mine(host, R.id.ll_mine_layout).getParent();
        // The frames Android would draw while the drawer slides in (legacy graphics draws none).
        for (int frame = 0; frame < 40; frame++) {
            // Forty steps of 16 ms make 640 ms of slide, and each step is followed by
            // computeScroll to move the drawer.
            host.advance(16);
            drawer.computeScroll();
        }
        host.tap(mine(host, R.id.tv_agreement));
        assertShowsAgreement(host);
        // Logging out clears the user and puts the login text back on the home title; the second
        // tab then opens the login screen.
        host.tap(mine(host, R.id.tv_logout));
        assertEquals(text(R.string.has_logout), ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.isLogin());
        assertNull(UserManager.getUser());
        assertEquals(text(R.string.login), ((TextView) view(host, R.id.tv_title_name)).getText().toString());
        host.tap(tab(host, 1));
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheUserStaysLoggedIn() throws Exception {
        signIn("13910010010", "secret10");
        SPManager.putBoolean("key_first_agree_privacy", true);
        String token = UserManager.getToken();
        // The stored token goes invalid on the server, so the launched app's first requests must
        // get a new one.
        server.expireTokens("13910010010");
        AppHost host = AppHost.launch();
        host.await("a new token", () -> !token.equals(UserManager.getToken()));
        // After the refresh, the user info gives the masked mobile as nickname, and the drafts row
        // is visible.
        assertEquals("139****0010", call("GET", "v1/api/user/info", null, User.class).getNickname());
        assertEquals(View.VISIBLE, view(host, R.id.rl_my_drafts).getVisibility());
    }

    @Test
    public void settingsShowItsFourRows() {
        AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        TextView title = ((SettingActivity) host.top()).getBaseActionBar().findViewById(R.id.tv_title);
        assertEquals(text(R.string.setting), title.getText().toString());
        // isShown checks that the view and every parent are visible, so each of the four rows must
        // really appear.
        for (int id : new int[]{R.id.rl_user_agreement, R.id.rl_privacy_clause, R.id.rl_feedback, R.id.rl_version_name}) {
            assertTrue(view(host, id).isShown());
        }
    }

    /** The home tab, agreed to at an earlier start, then the login screen its title opens. */
    private static AppHost toLogin() {
        SPManager.putBoolean("key_first_agree_privacy", true);
        AppHost host = AppHost.launch();
        // With nobody logged in, the home title opens the login screen.
        tap(host, R.id.tv_title_name);
        assertTrue(host.top() instanceof LoginActivity);
        return host;
    }

    /** The home tab has stored the server's settings (the agreement). */
    private static void awaitSettings(AppHost host) {
        // getString's default makes a missing entry read as empty, so the wait ends once any value
        // is stored.
        host.await("the stored settings", () -> !SPManager.getString("key_base_config_info", "").isEmpty());
    }

    /** The agreement screen on top with the stored agreement, then back. */
    private static void assertShowsAgreement(AppHost host) {
        assertTrue(host.top() instanceof AgreementActivity);
        assertTrue(shownHtml(host).contains("用户服务协议"));
        // Back finishes the agreement screen and returns to the screen below it.
        host.key(KeyEvent.KEYCODE_BACK);
        assertFalse(host.top() instanceof AgreementActivity);
    }

    private static String shownHtml(AppHost host) {
        WebView web = host.top().findViewById(R.id.web_view);
        // The agreement is loaded as data with a base URL, so the shadow's last such load holds
        // the HTML.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Types the mobile and taps the send button; the server's code is there. */
    private static void sendCode(AppHost host, String mobile) {
        enter(host, R.id.et_phone, mobile);
        tap(host, R.id.tv_send_sms_code);
        // Waits for three things: the server has issued a code for this mobile, the send button is
        // disabled, and its text has changed from its first label, so the countdown has started.
        host.await("the SMS code", () -> server.getLastSmsCode(mobile) != null
                && !view(host, R.id.tv_send_sms_code).isEnabled()
                && !((TextView) view(host, R.id.tv_send_sms_code)).getText().toString().equals("获取验证码"));
    }

    private static void enter(AppHost host, int id, String text) {
        // The tap first gives the field the focus that host.type writes into.
        tap(host, id);
        host.type(text);
    }

    private static void tap(AppHost host, int id) {
        host.tap(view(host, id));
    }

    private static View view(AppHost host, int id) {
        return host.top().findViewById(id);
    }

    /**
     * The tabs are direct children of bottom_tab_layout, in order; index 3 is the fourth tab.
     */
    private static View tab(AppHost host, int index) {
        return ((ViewGroup) view(host, R.id.bottom_tab_layout)).getChildAt(index);
    }

    private static View mine(AppHost host, int id) {
        // The mine fragment is found by the tag fragment3; requireView throws if that fragment has
        // no view yet.
        Fragment mine = ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("fragment3");
        return mine.requireView().findViewById(id);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

