/*
 * Drives the main screen through AppHost against the stub server. A test swaps the server's
 * content with setContent and puts back the returned old value in a finally block. The tests cover
 * the stored agreement settings and the user shown after login and logout, the categories reloaded
 * after login, the first-run consent dialog, and exiting on refusal. They also cover the update
 * dialog and the update download. Two download tests run their own loopback ServerSocket that
 * sends a chunked body in two halves through sendHalf, sendRest and chunk, so each download is
 * held mid-way while the test acts. The helpers launchAgreed, loaded, shown and dialogView are
 * shared with other test classes.
 */
package com.dorvivia.qjj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvivia.qjj.entity.BaseConfigResponse;
import com.dorvivia.qjj.event.LoginSuccessEvent;
import com.dorvivia.qjj.event.LogoutEvent;
import com.dorvivia.qjj.ui.activity.AgreementActivity;
import com.dorvivia.qjj.ui.activity.MainActivity;
import com.dorvivia.qjj.update.AgreementDialogFragment;
import com.dorvivia.qjj.update.AppUpdate;
import com.dorvivia.qjj.update.OnDownloadListener;
import com.dorvivia.qjj.update.UpdateDialogFragment;
import com.dorvivia.qjj.update.UpdatingDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The home tab's start: the stored agreement settings, the user shown, first-run consent, the categories, the update check and its download. */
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
        // Before any login, the drafts row is hidden.
        assertEquals(View.GONE, drafts.getVisibility());

        for (String mobile : new String[]{"13900090001", "13900090002"}) {
            signIn(mobile, "pass0901");
            // The event is posted by hand after signIn, standing in for the login screen.
            EventBus.getDefault().post(new LoginSuccessEvent());
            // The nickname masks the middle of the mobile number: "12345678901" gives
            // "ID:123****8901", its first three and last four digits around four stars.
            host.await("nickname", () -> name.getText().toString().equals("ID:" + mobile.substring(0, 3) + "****" + mobile.substring(7)));
            assertEquals(View.VISIBLE, drafts.getVisibility());
            UserManager.logout();
            // The logout event is posted after UserManager.logout, and idle() lets the screen
            // redraw before the title is checked.
            EventBus.getDefault().post(new LogoutEvent());
            host.idle();
            assertEquals(host.top().getString(R.string.login), name.getText().toString());
            assertEquals(View.GONE, drafts.getVisibility());
        }
    }

    @Test
    public void categoriesMissingBeforeLoginShowOnceTheLoginReloadsThem() throws Exception {
        // An empty category list is served while the app starts. The old content is kept so it can
        // be restored.
        Object categories = server.setContent("videoCateList", new JSONArray());
        AppHost host = AppHost.launch();
        View section = host.top().findViewById(R.id.ll_recommend);
        ViewGroup items = host.top().findViewById(R.id.ll_video_classify);
        try {
            host.await("no categories", () -> section.getVisibility() == View.GONE);
        } finally {
            server.setContent("videoCateList", categories);
        }
        signIn("13900090003", "pass0903");
        EventBus.getDefault().post(new LoginSuccessEvent());
        // The login reloads the restored content, which has three categories.
        host.await("the categories", () -> items.getChildCount() == 3);
        assertEquals(View.VISIBLE, section.getVisibility());
    }

    @Test
    public void consentShowsOnTheFirstStartOnlyAndOpensTheAgreement() {
        AppHost host = AppHost.launch();
        assertNotNull(shown(host, AgreementDialogFragment.class));
        host.await("agreement settings", () -> !SPManager.getString("key_base_config_info", "").isEmpty());

        // The agreement link opens AgreementActivity over the still-open consent dialog. Back
        // returns to it, so agree can then be tapped.
        host.tap(dialogView(host, R.id.tv_agreement));
        assertTrue(host.top() instanceof AgreementActivity);
        WebView agreement = host.top().findViewById(R.id.web_view);
        // The agreement page's WebView never loads mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, agreement.getSettings().getMixedContentMode());
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.top() instanceof MainActivity);
        host.tap(dialogView(host, R.id.tv_agree));
        assertNull(shown(host, AgreementDialogFragment.class));
        // Agreeing stores key_first_agree_privacy, which the second launch below reads to skip the
        // dialog.
        assertTrue(SPManager.getBoolean("key_first_agree_privacy", false));

        // fragment0 is the home tab. It is taken before finish() so its EventBus registration can
        // be checked after the screen is gone.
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
        // This security manager allows every permission but turns System.exit into a
        // SecurityException that carries the status. The refuse handler's exit then returns to the
        // test instead of ending the test JVM.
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
            // The old manager is restored in finally, so no later test runs with exit blocked.
            System.setSecurityManager(system);
        }
        host.idle();
        // The app exits with status 0 and leaves no activity behind.
        assertEquals("exit 0", exit);
        assertNull(host.top());
    }

    @Test
    public void aNewerVersionOnTheServerCanWaitOrBeDownloadedAndHandedToTheInstaller() throws Exception {
        AppHost host = AppHost.launch();
        host.await("home content", () -> !SPManager.getString("key_base_config_info", "").isEmpty());
        // With the stub server's default current version, no update dialog appears.
        assertNull(shown(host, UpdateDialogFragment.class));

        JSONObject newer = new JSONObject();
        newer.put("versionId", "1.0.1");
        newer.put("url", "media/qjj.apk");
        // setContent returns the old version content so finally can put it back. The url is
        // relative to the server.
        Object current = server.setContent("currentVersion", newer);
        try {
            // A fresh launch runs the version check again, now against version 1.0.1.
            AppHost later = AppHost.launch();
            later.await("update dialog", () -> shown(later, UpdateDialogFragment.class) != null);
            later.tap(dialogView(later, R.id.tv_not_update));
            assertNull(shown(later, UpdateDialogFragment.class));
            // Declining sends nothing to later.external, the list where the install intent shows
            // up in the next part.
            assertTrue(later.external.isEmpty());

            host = AppHost.launch();
            // host is reassigned later, so the lambda needs this effectively final copy.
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
        // The apk is downloaded to qjj/new_version.apk under the app's external Movies folder, and
        // must match the stub server's file byte for byte.
        File apk = new File(host.top().getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES), "qjj/new_version.apk");
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/stubserver/media/qjj.apk")), Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void anUpdateOfUnknownLengthArrivesWholeWithNoProgressOutOfBounds() throws Exception {
        // The response below has no Content-Length, so the download can't know its total, yet
        // every percent it reports must lie within 0 to 100.
        byte[] apk = Files.readAllBytes(Paths.get("stubs/stubserver/media/qjj.apk"));
        List<Integer> progress = new CopyOnWriteArrayList<>();
        CountDownLatch ended = new CountDownLatch(1);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Port 0 picks a free port. The socket listens on loopback only, with a backlog of one for
        // the single download.
        try (ServerSocket apkServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // downFile must return while the download is still under way, since the test only
            // answers the request after it.
            new AppUpdate().downFile("http://127.0.0.1:" + apkServer.getLocalPort() + "/qjj.apk", dir.getPath(), "new_version.apk", new OnDownloadListener() {
                @Override
                public void onSuccess(File file) {
                    ended.countDown();
                }

                @Override
                public void onProgress(int percent) {
                    progress.add(percent);
                }

                @Override
                public void onFail() {
                }
            });
            try (Socket download = sendHalf(apkServer, apk)) {
                sendRest(download, apk);
                assertTrue(ended.await(20, TimeUnit.SECONDS));
            }
        }
        // The list of percents is the failure message, so a value out of range shows in the
        // report.
        assertTrue(progress.toString(), progress.stream().allMatch(percent -> percent >= 0 && percent <= 100));
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "new_version.apk").toPath()));
    }

    @Test
    public void theUpdateDownloadEndsOnTheMainThreadAndStopsWhenTheScreenIsMadeAgain() throws Exception {
        AppHost host = launchAgreed();
        File dir = host.top().getCacheDir();
        List<String> told = new CopyOnWriteArrayList<>();
        UpdatingDialogFragment.OnUpdateListener listener = new UpdatingDialogFragment.OnUpdateListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // A call off the main looper adds a suffix, which makes the equality check below
                // fail.
                told.add("success" + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
            }

            @Override
            public void onNotUpdate() {
            }

            @Override
            public void onDownloadFail() {
                told.add("fail");
            }
        };
        // The first download comes from the stub server and runs to its end without interruption.
        UpdatingDialogFragment dialog = UpdatingDialogFragment.newInstance(dir.getPath(), "new_version.apk", server.getBaseUrl() + "media/qjj.apk");
        dialog.setListener(listener);
        dialog.showAllowingStateLoss(((FragmentActivity) host.top()).getSupportFragmentManager());
        // The test waits for both the callback and the dialog's closing, since the dialog closes
        // after telling the listener.
        host.await("the download's end", () -> !told.isEmpty() && shown(host, UpdatingDialogFragment.class) == null);
        assertEquals(Arrays.asList("success"), told);

        // the screen made again (a configuration change) while the download runs
        told.clear();
        byte[] apk = Files.readAllBytes(Paths.get("stubs/stubserver/media/qjj.apk"));
        // The backlog is two because two downloads connect: the one cut off by recreate() and the
        // one the new dialog starts.
        try (ServerSocket apkServer = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            dialog = UpdatingDialogFragment.newInstance(dir.getPath(), "new_version.apk", "http://127.0.0.1:" + apkServer.getLocalPort() + "/qjj.apk");
            dialog.setListener(listener);
            dialog.showAllowingStateLoss(((FragmentActivity) host.top()).getSupportFragmentManager());
            host.idle();
            try (Socket first = sendHalf(apkServer, apk)) {
                // The screen is made again after the first half is sent and before the rest.
                host.recreate();
                try (Socket again = sendHalf(apkServer, apk)) {
                    // already closed by now; left open, it would close only at the app's read timeout (10 s)
                    first.setSoTimeout(5_000);
                    try {
                        // -1 means the app closed its end of the first connection.
                        assertEquals("the first download stopped", -1, first.getInputStream().read());
                    } catch (SocketException reset) {
                        // stopped with the half still unread
                    }
                    // Only the second download gets the rest, so the file checked below is that
                    // download's.
                    sendRest(again, apk);
                    host.await("the dialog made again closed", () -> shown(host, UpdatingDialogFragment.class) == null);
                }
            }
        }
        // its listener was the gone screen's, which hears nothing more
        assertEquals(0, told.size());
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "new_version.apk").toPath()));
    }

    /** Answers the next download of the apk with no length (chunked), only its first half for now. */
    private static Socket sendHalf(ServerSocket apkServer, byte[] apk) throws IOException {
        // A 20 s accept timeout makes a download that never connects fail the test instead of
        // hanging it.
        apkServer.setSoTimeout(20_000);
        Socket download = apkServer.accept();
        InputStream request = download.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // The request head is read one byte at a time until the blank line that ends it.
        // ISO-8859-1 maps each byte to exactly one character, so the suffix check is exact.
        while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
            int b = request.read();
            if (b < 0) {
                // fail throws, so a stream that closes early never reaches write.
                fail("request cut short: " + head);
            }
            head.write(b);
        }
        OutputStream out = download.getOutputStream();
        // Transfer-Encoding chunked leaves the length unknown to the client, and Connection close
        // ties the body's end to this socket.
        out.write("HTTP/1.1 200 OK\r\nContent-Type: application/vnd.android.package-archive\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        // The first half is length / 2 bytes. A 1001-byte apk sends bytes 0 to 499 here, and
        // sendRest sends the other 501 from offset 500.
        chunk(out, apk, 0, apk.length / 2);
        return download;
    }

    /** The rest of the apk and the chunked body's end. */
    private static void sendRest(Socket download, byte[] apk) throws IOException {
        OutputStream out = download.getOutputStream();
        chunk(out, apk, apk.length / 2, apk.length - apk.length / 2);
        // A zero-length chunk followed by a blank line ends a chunked body.
        out.write("0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static void chunk(OutputStream out, byte[] data, int from, int length) throws IOException {
        // The chunk size is written in hex: 500 bytes gives "1f4".
        out.write((Integer.toHexString(length) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(data, from, length);
        out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** Starts the app as a user who agreed to the terms on the first start. */
    static AppHost launchAgreed() {
        AppHost host = AppHost.launch();
        // Tapping agree in the consent dialog gets the test past the first-run consent.
        host.tap(dialogView(host, R.id.tv_agree));
        return host;
    }

    /** Whether the picture shows a loaded image rather than the placeholder, which also stands for a failed load. */
    static boolean loaded(ImageView picture) {
        Drawable shown = picture.getDrawable();
        // Drawables are compared by constant state because getDrawable returns a new object each
        // time, while loads of the same resource share one constant state.
        return shown != null && shown.getConstantState() != picture.getContext().getDrawable(R.drawable.public_default_no_record).getConstantState();
    }

    /** The dialog fragment of that type that the top activity shows, or null. */
    static <T extends DialogFragment> T shown(AppHost host, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            // Only a fragment of the type whose dialog is showing counts, so a dismissed one still
            // attached is passed over.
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
            // The test searches the view of every dialog fragment and returns the first view with
            // the id.
            View view = fragment instanceof DialogFragment && fragment.getView() != null ? fragment.getView().findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        // A missing view fails the test here, rather than with a null later.
        throw new AssertionError("no dialog view " + id);
    }
}
