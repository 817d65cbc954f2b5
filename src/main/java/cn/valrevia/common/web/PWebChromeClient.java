/*
 * Forwards page titles and file-chooser requests from the WebView to a WebListener, and draws a
 * thin horizontal loading bar on top of the page. The bar is created lazily inside
 * onProgressChanged and kept in a field, so one client instance should serve one WebView. Reaching
 * 100 percent hides the bar and reports success to the listener, and any lower value shows it
 * again.
 */
package cn.valrevia.common.web;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import cn.valrevia.common.R;

public class PWebChromeClient extends WebChromeClient {

    /**
     * Null until the first progress callback. That call only builds and attaches the bar, so
     * progress is drawn from the second callback on.
     */
    private ProgressBar mProgressBar;
    private final WebListener mWebListener;
    public PWebChromeClient(WebListener webListener) {
        mWebListener = webListener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if(mWebListener != null){
            mWebListener.onReceivedTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Any exception from building or updating the bar is printed and dropped, so page loading
        // carries on.
        try {

            super.onProgressChanged(view, newProgress);
            if (mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
                // At 100 the bar is hidden and onPageSucceed fires. A later value such as 10 on
                // the next navigation makes the bar visible again.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                    if(mWebListener != null){
                        mWebListener.onPageSucceed();
                    }
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mProgressBar = new ProgressBar(view.getContext(), null, android.R.attr.progressBarStyleHorizontal);
                // Full width and 6 pixels tall, since layout params take raw pixels.
                mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
                mProgressBar.setProgressDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.web_progress_bar));
                view.addView(mProgressBar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // With a listener, its return value is passed on as is, and returning true means it must
        // later answer through filePathCallback. Without a listener, the default handling applies.
        if (mWebListener != null) {
            return mWebListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
