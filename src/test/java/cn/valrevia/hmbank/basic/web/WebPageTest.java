package cn.valrevia.hmbank.basic.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import cn.valrevia.common.web.PWebView;
import cn.valrevia.hmbank.base.dialog.MessageBox;
import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.enity.FinancialSynEvent;
import cn.valrevia.hmbank.basic.web.event.FinishWebActivityEvent;
import cn.valrevia.hmbank.config.router.RAction;
import cn.valrevia.hmbank.libs.utils.SPManager;

import com.dorvivia.qjj.AppHost;
import com.dorvivia.qjj.AppTest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The web page: WebActivity (URL extra) and WebFragment (argument) load the server's page through
 * the app's HTTP client, hand mailto/tel/geo links to the system (and stay when no app takes them),
 * answer the page's file chooser, show the error state with its retry, and WebActivity closes on
 * FinishWebActivityEvent and FinancialSynEvent. The test plays the
 * WebView engine, which Robolectric lacks: it asks the page's client for what it loads and reports
 * progress and errors back.
 */
public class WebPageTest extends AppTest {
    static final String URL_EXTRA = "NTeRQWvye18AkPd6G";

    /**
     * Starts the app of a user who agreed to the privacy terms on an earlier run, and waits until
     * the home screen has loaded (its loading dialogs are gone).
     */
    public static AppHost launch() {
        SPManager.putBoolean(RAction.SP_KEY_FIRST_AGREE_PRIVACY, true);
        AppHost host = AppHost.launch();
        host.await("home loaded", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        return host;
    }

    /** Starts WebActivity on the URL, as a caller of the library does. */
    static WebActivity open(AppHost host, String url) {
        host.top().startActivity(new Intent(host.top(), WebActivity.class).putExtra(URL_EXTRA, url));
        host.idle();
        return (WebActivity) host.top();
    }

    @Test
    public void webActivityLoadsThePageHandsLinksToTheSystemAndClosesOnEvents() throws IOException {
        AppHost host = launch();
        String rates = server.getBaseUrl() + "pmbank/h5/loan/index.html";
        WebActivity first = open(host, rates);
        PWebView web = first.findViewById(R.id.p_webview);
        assertEquals(rates, shadowOf(web).getLastLoadedUrl());
        assertTrue(engineLoads(web, rates).contains("<title>贷款利率</title>"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(web).getWebViewClient();
        String[] links = {"mailto:loan@bank.example", "tel:4000000000", "geo:0,0?q=bank"};
        for (String link : links) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
        }
        assertFalse(client.shouldOverrideUrlLoading(web, rates + "#/loan/showRate"));
        host.idle();
        assertEquals(links.length, host.external.size());
        for (Intent intent : host.external) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(Arrays.asList(links).contains(intent.getDataString()));
        }

        WebActivity second = open(host, server.getBaseUrl() + "pmbank/h5/loan/");
        EventBus.getDefault().post(new FinancialSynEvent(0));
        host.idle();
        assertTrue(host.top() == second && !first.isFinishing());
        EventBus.getDefault().post(new FinancialSynEvent(1));
        host.idle();
        assertFalse(host.top() instanceof WebActivity);

        WebActivity third = open(host, rates);
        EventBus.getDefault().post(new FinishWebActivityEvent());
        host.idle();
        assertTrue(third.isDestroyed());
    }

    @Test
    public void aPageThatFailsShowsTheErrorStateAndRetries() {
        AppHost host = launch();
        // A mistyped scheme: the app's client passes it to the engine, which can't load it.
        String typo = "htp://127.0.0.1/pmbank/h5/loan/";
        WebActivity activity = open(host, typo);
        PWebView web = activity.findViewById(R.id.p_webview);
        View error = activity.findViewById(R.id.layout);
        assertEquals(null, engineLoads(web, typo));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        host.advance(100);
        host.tap(activity.findViewById(R.id.tv_action));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(typo, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webFragmentLoadsItsArgument() throws IOException {
        AppHost host = launch();
        String rates = server.getBaseUrl() + "pmbank/h5/loan/";
        WebFragment fragment = openFragment(host, rates);
        PWebView web = fragment.requireView().findViewById(R.id.p_webview);
        assertTrue(engineLoads(web, rates).contains("贷款利率"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
        host.idle();
        assertEquals(Uri.parse("tel:4000000000"), host.external.get(host.external.size() - 1).getData());

        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "", rates);
        View error = fragment.requireView().findViewById(R.id.layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        host.advance(100);
        host.tap(fragment.requireView().findViewById(R.id.tv_action));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(rates, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void linksNoAppHandlesLeaveThePage() {
        AppHost host = launch();
        // a device with no mail, map, phone or bank app: starting one fails
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebActivity activity = open(host, server.getBaseUrl() + "pmbank/h5/loan/");
        PWebView web = activity.findViewById(R.id.p_webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zsmarter://pay?order=1"));
        WebFragment fragment = openFragment(host, server.getBaseUrl() + "pmbank/h5/loan/");
        web = fragment.requireView().findViewById(R.id.p_webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
        host.idle();
        assertSame(activity, host.top());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fileChooserAnswersThePageEachTime() {
        AppHost host = launch();
        List<Uri[]> answers = new ArrayList<>();
        // WebActivity has no chooser: each request is answered empty, so the page can ask again
        WebActivity activity = open(host, server.getBaseUrl() + "pmbank/h5/loan/");
        PWebView web = activity.findViewById(R.id.p_webview);
        for (int i = 0; i < 2; i++) {
            assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null));
        }
        assertEquals(Arrays.asList(null, null), answers);
        answers.clear();

        WebFragment fragment = openFragment(host, server.getBaseUrl() + "pmbank/h5/loan/");
        web = fragment.requireView().findViewById(R.id.p_webview);
        // permissions refused: the box leads to the settings screen and closes
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        host.idle();
        host.tap(host.shownDialog(MessageBox.class).getDialog().findViewById(R.id.tv_confirm));
        assertNull(host.shownDialog(MessageBox.class));
        Intent settings = host.external.get(host.external.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        host.idle();
        assertEquals(Collections.singletonList(null), answers);
        answers.clear();

        // the camera returns an empty intent: its photo is the file it was told to write
        host.userAllows = true;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        host.idle();
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        host.idle();
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class)}, answers.get(0));
    }

    /** Adds a WebFragment on the URL to the top activity, as a screen of the library does. */
    private static WebFragment openFragment(AppHost host, String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(URL_EXTRA, url);
        fragment.setArguments(args);
        ((androidx.fragment.app.FragmentActivity) host.top()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        host.idle();
        return fragment;
    }

    /**
     * Plays the engine for the URL the page was told to load: the page's client is asked for it
     * (it proxies http(s) GETs through the app's HTTP client); what it doesn't answer the engine
     * can't load here, which it reports as an error. Returns the page's text, or null.
     */
    static String engineLoads(PWebView web, String url) {
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        WebResourceResponse page = client.shouldInterceptRequest(web, get(url));
        if (page == null) {
            client.onReceivedError(web, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "", url);
            return null;
        }
        assertEquals("text/html", page.getMimeType());
        try {
            return Okio.buffer(Okio.source(page.getData())).readString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
