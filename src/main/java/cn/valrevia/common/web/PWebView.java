/*
 * WebView for the app's web screens, built on DWebView. Construction applies fixed settings
 * (JavaScript, DOM storage, zoom without on-screen buttons, no cache, no mixed content) and
 * removes three named JavaScript interfaces. Every loadUrl, including reload(String), first
 * switches JavaScript and file access by URL scheme and then loads with the headers map.
 * setWebViewListener hands one WebListener to both a PWebViewClient and a PWebChromeClient.
 */
package cn.valrevia.common.web;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.valrevia.hmbank.libs.utils.AppUtils;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import wendu.dsbridge.DWebView;

public class PWebView extends DWebView {

    private final Logger mLogger = LoggerUtils.getLogger(this.getClass().getSimpleName());
    private Map<String, String> headers = new HashMap<>();

    public PWebView(Context context) {
        this(context, null);
    }

    public PWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initWebSettings();
        this.removeJavascriptInterfaces();
    }

    private void initWebSettings() {
        // Remote inspection of page contents is turned on only when AppUtils.DEBUG is set.
        if(AppUtils.DEBUG){
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings settings = this.getSettings();
        // Every load goes to the network, and nothing is served from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from API 21. An https page loads no http resources,
        // while http pages load as before.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    // Local file pages get file access but no JavaScript; remote pages the reverse.
    private void initDynamicWebSettings(String url) {
        boolean isFileUrl = url.startsWith("file://");
        this.getSettings().setJavaScriptEnabled(!isFileUrl);
        this.getSettings().setAllowFileAccess(isFileUrl);
        this.getSettings().setAllowFileAccessFromFileURLs(isFileUrl);
        this.getSettings().setAllowUniversalAccessFromFileURLs(isFileUrl);
    }

    private void removeJavascriptInterfaces() {
        // Removes names that some system WebView versions register on their own. Any Throwable is
        // printed, so construction still completes.
        try {
            this.removeJavascriptInterface("searchBoxJavaBridge_");
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setWebViewListener(WebListener l, Activity activity) {
        this.setWebViewClient(new PWebViewClient(l));
        this.setWebChromeClient(new PWebChromeClient(l));
    }

    public void setUserAgent(String userAgent) {
        // Appends to the current string with no separator, so the caller supplies any leading
        // space. Each call appends again, so calling with " X" twice leaves the string ending in "
        // X X".
        String userAgentString = this.getSettings().getUserAgentString() + userAgent;
        this.getSettings().setUserAgentString(userAgentString);
        mLogger.info("userAgent: " + this.getSettings().getUserAgentString());
    }

    @Override
    public void loadUrl(String url) {
        // The settings must change before the load starts, so the new page runs under them.
        initDynamicWebSettings(url);
        super.loadUrl(url, this.headers);
    }

    public void reload(String url) {
        // Goes through the overridden loadUrl, so the scheme-based settings are applied again.
        this.loadUrl(url);
    }
}
