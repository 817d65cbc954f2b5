package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valrevia.common.utils.FastJsonUtil;
import cn.valrevia.hmbank.basic.user.UserManager;
import cn.valrevia.hmbank.libs.utils.SPManager;

import com.alibaba.fastjson.JSONObject;
import com.dorvivia.qjj.entity.BaseConfigResponse;
import com.dorvivia.qjj.event.LoginSuccessEvent;
import com.dorvivia.qjj.event.LogoutEvent;
import com.dorvivia.qjj.ui.activity.AgreementActivity;
import com.dorvivia.qjj.ui.activity.MainActivity;
import com.dorvivia.qjj.update.AgreementDialogFragment;
import com.dorvivia.qjj.update.UpdateDialogFragment;
import com.dorvivia.qjj.update.UpdatingDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;

/** The home tab's start: the stored agreement settings, the user shown, first-run consent, the update check. */
public class HomeTest extends AppTest {

    @Test
    public void homeStoresTheAgreementSettingsAndShowsTheLoggedInUser() throws Exception {
        AppHost host = AppHost.launch();
        TextView name = host.top().findViewById(R.id.tv_title_name);
        View drafts = host.top().findViewById(R.id.rl_my_drafts);
        host.await("agreement settings", () -> !SPManager.getString("key_base_config_info", "").isEmpty());
        BaseConfigResponse config = FastJsonUtil.parseObject(SPManager.getString("key_base_config_info", ""), BaseConfigResponse.class);
        assertTrue(config.getServiceAgreement().contains("用户服务协议"));
        assertEquals(server.getBaseUrl() + "media/watermark.png", config.getWaterMark());
        assertEquals(View.GONE, drafts.getVisibility());

        for (String mobile : new String[]{"13900090001", "13900090002"}) {
            signIn(mobile, "pass0901");
            EventBus.getDefault().post(new LoginSuccessEvent());
            host.await("nickname", () -> name.getText().toString().equals("ID:" + mobile.substring(0, 3) + "****" + mobile.substring(7)));
            assertEquals(View.VISIBLE, drafts.getVisibility());
            UserManager.logout();
            EventBus.getDefault().post(new LogoutEvent());
            host.idle();
            assertEquals(host.top().getString(R.string.login), name.getText().toString());
            assertEquals(View.GONE, drafts.getVisibility());
        }
    }

    @Test
    public void consentShowsOnTheFirstStartOnlyAndOpensTheAgreement() {
        AppHost host = AppHost.launch();
        assertNotNull(shown(host, AgreementDialogFragment.class));
        host.await("agreement settings", () -> !SPManager.getString("key_base_config_info", "").isEmpty());

        host.tap(dialogView(host, R.id.tv_agreement));
        assertTrue(host.top() instanceof AgreementActivity);
        WebView agreement = host.top().findViewById(R.id.web_view);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, agreement.getSettings().getMixedContentMode());
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.top() instanceof MainActivity);
        host.tap(dialogView(host, R.id.tv_agree));
        assertNull(shown(host, AgreementDialogFragment.class));
        assertTrue(SPManager.getBoolean("key_first_agree_privacy", false));

        Fragment home = ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("fragment0");
        host.top().finish();
        host.idle();
        // the home tab of the screen left behind hears no more events
        assertFalse(EventBus.getDefault().isRegistered(home));
        host = AppHost.launch();
        assertTrue(host.top() instanceof MainActivity);
        assertNull(shown(host, AgreementDialogFragment.class));
    }

    @Test
    public void refusingConsentLeavesTheApp() {
        AppHost host = AppHost.launch();
        View refuse = dialogView(host, R.id.tv_not_agree);
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            host.tap(refuse);
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(system);
        }
        host.idle();
        assertEquals("exit 0", exit);
        assertNull(host.top());
    }

    @Test
    public void aNewerVersionOnTheServerCanWaitOrBeDownloadedAndHandedToTheInstaller() throws Exception {
        AppHost host = AppHost.launch();
        host.await("home content", () -> !SPManager.getString("key_base_config_info", "").isEmpty());
        assertNull(shown(host, UpdateDialogFragment.class));

        JSONObject newer = new JSONObject();
        newer.put("versionId", "1.0.1");
        newer.put("url", "media/qjj.apk");
        Object current = server.setContent("currentVersion", newer);
        try {
            AppHost later = AppHost.launch();
            later.await("update dialog", () -> shown(later, UpdateDialogFragment.class) != null);
            later.tap(dialogView(later, R.id.tv_not_update));
            assertNull(shown(later, UpdateDialogFragment.class));
            assertTrue(later.external.isEmpty());

            host = AppHost.launch();
            AppHost updating = host;
            updating.await("update dialog", () -> shown(updating, UpdateDialogFragment.class) != null);
            host.tap(dialogView(host, R.id.tv_update));
            // the download's callback hands the file to the installer, then closes the dialog
            host.await("installer, the dialog closed", () -> !updating.external.isEmpty()
                    && shown(updating, UpdatingDialogFragment.class) == null);
        } finally {
            server.setContent("currentVersion", current);
        }
        Intent install = host.external.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(host.top().getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES), "qjj/new_version.apk");
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/stubserver/media/qjj.apk")), Files.readAllBytes(apk.toPath())));
    }

    /** Starts the app as a user who agreed to the terms on the first start. */
    static AppHost launchAgreed() {
        AppHost host = AppHost.launch();
        host.tap(dialogView(host, R.id.tv_agree));
        return host;
    }

    /** Whether the picture shows a loaded image rather than the placeholder, which also stands for a failed load. */
    static boolean loaded(ImageView picture) {
        Drawable shown = picture.getDrawable();
        return shown != null && shown.getConstantState() != picture.getContext().getDrawable(R.drawable.public_default_no_record).getConstantState();
    }

    /** The dialog fragment of that type that the top activity shows, or null. */
    static <T extends DialogFragment> T shown(AppHost host, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            Dialog dialog = type.isInstance(fragment) ? ((DialogFragment) fragment).getDialog() : null;
            if (dialog != null && dialog.isShowing()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** A view of the dialog on top. */
    static View dialogView(AppHost host, int id) {
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            View view = fragment instanceof DialogFragment && fragment.getView() != null ? fragment.getView().findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no dialog view " + id);
    }
}
