/*
 * Callbacks the web clients pass to the hosting screen. PWebChromeClient uses the title,
 * progress-complete and file-chooser methods, and PWebView gives the same listener to its
 * PWebViewClient.
 */
package cn.valrevia.common.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface WebListener {

    void addJavascriptObject(Object object, String name);
    void onPageSucceed();


    void doUpdateVisitedHistory(WebView view, String url, boolean isReload);

    /**
     * Returning true claims the request, and the implementation then has to deliver a result
     * through filePathCallback.
     */
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    WebResourceResponse shouldInterceptRequest(WebResourceRequest request);

    void onReceivedError(String failingUrl);

    void showLoading(String msg);
    void hideLoading(String msg);

    void onReceivedTitle(String title);

    void goBack();

    void onPageStarted(String url);
}
