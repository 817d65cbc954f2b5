/*
 * Shows the service agreement text from a BaseConfigResponse passed in the intent under
 * KEY_BASE_CONFIG. initView configures the WebView and then loads the text as an HTML fragment.
 * Without the extra, the activity finishes without touching the WebView.
 */
package com.dorvivia.qjj.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import cn.valrevia.hmbank.base.BaseActivity;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.databinding.ActivityAgreementBinding;
import com.dorvivia.qjj.entity.BaseConfigResponse;

public class AgreementActivity extends BaseActivity<ActivityAgreementBinding> {

    /**
     * Intent key that callers must use for the serializable BaseConfigResponse read in initView.
     */
    public static String KEY_BASE_CONFIG = "base_config";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
    }

    @Override
    public void initView(ActivityAgreementBinding binding) {
        final Intent intent = getIntent();
        BaseConfigResponse configResponse = (BaseConfigResponse) intent
                .getSerializableExtra(KEY_BASE_CONFIG);
        // getSerializableExtra gives null when the extra is absent; finishing and returning here
        // skips both setWebView and setData.
        if (null == configResponse) {
            finish();
            return;
        }
        setWebView();
        setData(configResponse.getServiceAgreement());
    }

    @Override
    public void initData(ActivityAgreementBinding viewDataBinding) {

    }

    @Override
    public boolean useDataBinding() {
        return true;
    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    private void setWebView() {
        // Color.TRANSPARENT and alpha 0 make the WebView transparent so the layout behind it shows.
        // setData draws near-white text over it.
        mViewDataBinding.webView.setBackgroundColor(Color.TRANSPARENT);
        mViewDataBinding.webView.getBackground().setAlpha(0);
        final WebSettings webSettings = mViewDataBinding.webView.getSettings();
        //设置是否支持js
        webSettings.setJavaScriptEnabled(true);
        //设置是否允许访问文件
        webSettings.setAllowFileAccess(false);
        //设置是否支持表单提交
        webSettings.setSaveFormData(false);
        //设置是否支持本地存储API
        webSettings.setDomStorageEnabled(true);

        //链接在当前WebView中打开
        mViewDataBinding.webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        //处理js事件
        mViewDataBinding.webView.setWebChromeClient(new WebChromeClient() {
        });

        // The comparison is strict, so the mixed-content rule is applied only on API levels above
        // LOLLIPOP.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //不允许 https 页面加载 http 的混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setBlockNetworkImage(false);
        //开启cookie
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(mViewDataBinding.webView, true);
    }

    private void setData(String data) {
        // The text is placed as markup inside the body, so its own tags render. #f5f5f5 is the
        // default text colour that shows over the transparent background.
        final String html = "<html> <body style=\"color:#f5f5f5\">" + data + "</body></html>";
        // Null base and history URLs are passed, so relative links in the text have no page
        // address to resolve against.
        mViewDataBinding.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
