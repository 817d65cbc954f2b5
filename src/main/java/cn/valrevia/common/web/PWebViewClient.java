package cn.valrevia.common.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Forwards page start, URL overrides, resource interception, main-frame load errors and history
 * updates to the listener. Without a listener the platform defaults apply.
 */
public class PWebViewClient extends WebViewClient {

    private final WebListener mWebListener;

    public PWebViewClient(WebListener webListener) {
        mWebListener = webListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mWebListener != null) {
            mWebListener.onPageStarted(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mWebListener != null) {
            return mWebListener.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * A null answer from the listener lets the WebView load the resource itself.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (mWebListener != null) {
            WebResourceResponse response = mWebListener.shouldInterceptRequest(request);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * The platform calls this form for main-frame errors only, so failed sub-resources are not
     * reported. The listener gets the failing URL.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mWebListener != null) {
            mWebListener.onReceivedError(failingUrl);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (mWebListener != null) {
            mWebListener.doUpdateVisitedHistory(view, url, isReload);
        }
    }
}
