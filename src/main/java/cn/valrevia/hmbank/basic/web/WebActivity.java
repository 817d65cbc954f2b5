/*
 * Hosts a PWebView screen for a URL passed in the intent and serves as the view's WebListener.
 * Before loading, stored cookies are copied into the WebView CookieManager. Each http(s) GET the
 * page makes is fetched again through Retrofit, with the stored cookie added only for the page's
 * own host, and returned as the response. JsHandler is registered as a lifecycle observer and
 * relies on this activity for loading indicators, the contact picker result and closing. EventBus
 * events either close the screen or, for account sync, step back and clear history on the next
 * history update.
 */
package cn.valrevia.hmbank.basic.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;

import cn.valrevia.common.net.ApiService;
import cn.valrevia.common.utils.CookieUtils;
import cn.valrevia.common.web.PWebView;
import cn.valrevia.common.web.WebListener;
import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.enity.FinancialSynEvent;
import cn.valrevia.hmbank.basic.web.event.FinishWebActivityEvent;
import cn.valrevia.hmbank.config.router.RAction;
import cn.valrevia.hmbank.libs.utils.AppUtils;
import cn.valrevia.hmbank.libs.utils.ContactUtils;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;

import java.nio.charset.Charset;
import java.util.logging.Logger;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

@Route(path = RAction.WEB_PATH)
public class WebActivity extends BaseActivity<ViewDataBinding> implements WebListener {

    private final Logger mLogger = LoggerUtils.getLogger(getClass().getSimpleName());

    /**
     * Appended to the WebView user agent; the suffix is picked from AppUtils.VERSION_INFO by the
     * current AppUtils.ENV index.
     */
    private final String USER_AGENT = ";bozApp" + AppUtils.VERSION_INFO[AppUtils.ENV];

    private PWebView mWebView;
    private LinearLayout mLayoutEmpty;

    /**
     * Held only while onShowFileChooser runs, which answers the callback and clears it at once.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Set by onPushEvent and consumed once by doUpdateVisitedHistory to wipe history and reload.
     */
    private boolean needClear;

    /**
     * The start URL: reloaded after an error, used to decide which host gets the cookie, and
     * compared by onBackListener to decide when to close.
     */
    private String mUrl;

    /**
     * Created on the first intercepted request and reused after that.
     */
    private ProxyApi mProxyApi;

    /**
     * Only the most recently registered callback is kept; each contact request replaces the
     * previous one.
     */
    private JsResultCallback mJsResultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
    }

    @Override
    public boolean useDataBinding() {
        return false;
    }

    @Override
    public void initView(ViewDataBinding viewDataBinding) {
        initWebView();
    }

    private void initWebView() {
        mLayoutEmpty = findViewById(R.id.layout);
        mWebView = findViewById(R.id.p_webview);
        mWebView.setWebViewListener(this, this);
        mWebView.setUserAgent(USER_AGENT);

        Lifecycle lifecycle = getLifecycle();
        // Observing the lifecycle lets JsHandler drop its activity reference on destroy; init also
        // registers the handler as the page's JavaScript object.
        lifecycle.addObserver(JsHandler.init(this, this));

        setNetworkRefresh();
    }

    private void setNetworkRefresh() {
        TextView tvAction = findViewById(R.id.tv_action);
        tvAction.setOnClickListener(view -> {
            // A retry happens only with a connection: it hides the error layout and reloads the
            // start URL; otherwise a toast is shown.
            if (ApiService.isConnected(this)) {
                mLayoutEmpty.setVisibility(View.GONE);
                mWebView.reload(mUrl);
            } else {
                showToast(getString(R.string.common_network_error_message));
            }
        });
    }

    @Override
    public void initData(ViewDataBinding viewDataBinding) {
        Intent intent = getIntent();
        if (intent != null) {
            // The URL is read from this fixed extra key; when it is empty only the cookie sync is
            // skipped, and loadUrl is still called.
            mUrl = intent.getStringExtra("NTeRQWvye18AkPd6G");
            if (!TextUtils.isEmpty(mUrl)) syncCookie(mUrl);
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * Cookies from CookieUtils are set for the URL and flushed so the first load carries them;
     * with no cookies only cookie acceptance is switched on.
     */
    private void syncCookie(String url) {
        String cookies = CookieUtils.getInstance().getCookie();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (!TextUtils.isEmpty(cookies)) {
            cookieManager.setCookie(url, cookies);
            cookieManager.flush();
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        mLogger.info("onReceivedTitle title: " + title);
        setActionBarTitle(title);
    }

    @Override
    public void onPageStarted(String url) {
        mLogger.info("onPageStarted url: " + url);
    }

    @Override
    public void onPageSucceed() {
        mLogger.info("onPageSucceed " + mWebView.getUrl());
    }

    @Override
    public void onReceivedError(String failingUrl) {
        mLogger.info("onReceivedError failingUrl: " + failingUrl);
        // Swapping in about:blank hides the WebView's own error page behind the empty layout, and
        // onBackListener treats about:blank as a reason to close.
        mWebView.loadUrl("about:blank");
        mLayoutEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        mLogger.info("shouldInterceptRequest url: " + request.getUrl().toString());

        String scheme = request.getUrl().getScheme();
        String method = request.getMethod();
        String url = request.getUrl().toString();

        // Only http(s) GETs are proxied; POSTs and other schemes return null, so the WebView loads
        // them itself.
        if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && method.equalsIgnoreCase("get")) {

            try {
                if (mProxyApi == null) {
                    mProxyApi = ApiService.getInstance().create(ProxyApi.class);
                }

                Call<ResponseBody> call;

                // The cookie is attached only when one is stored and the resource's host matches
                // the start URL's host, e.g. a start page on host A sends it to images on A but
                // not to scripts on host B.
                if (TextUtils.isEmpty(CookieUtils.getInstance().getCookie())
                        || !isPageHost(request.getUrl())) {
                    call = mProxyApi.webResourceResponse(url);
                } else {
                    call = mProxyApi.webResourceResponse(url, CookieUtils.getInstance().getCookie());
                }

                // execute() blocks; the WebView calls shouldInterceptRequest on a background
                // thread, not the main thread.
                Response<ResponseBody> response = call.execute();
                ResponseBody body = response.body();

                // Returning null at any point, including a missing content type or an exception,
                // lets the WebView load the resource itself.
                if (body == null) return null;

                MediaType mediaType = body.contentType();
                if (mediaType == null) return null;

                // Parameters are dropped from the MIME type, e.g. "text/html; charset=gbk" gives
                // mimeType "text/html" and encoding "GBK"; when no charset is present, the
                // platform default charset name is used.
                String mimeType = mediaType.type() + "/" + mediaType.subtype();
                Charset charset = mediaType.charset(Charset.defaultCharset());
                String encoding = charset != null ? charset.name() : "UTF-8";

                // The WebView reads the body stream after this method returns.
                return new WebResourceResponse(mimeType, encoding, body.byteStream());

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Compares hosts ignoring case and port; returns false when there is no start URL or either
     * host is missing.
     */
    private boolean isPageHost(Uri uri) {
        if (TextUtils.isEmpty(mUrl) || uri == null) return false;
        String pageHost = Uri.parse(mUrl).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(uri.getHost());
    }

    /**
     * Returning true stops the WebView from loading the URL; every other scheme, http(s) included,
     * returns false and loads normally.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 这些协议交给系统处理
        if (url != null && (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")
        || url.startsWith("zsmarter:")
                )
        ) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on the device handles the link; the page stays as it is.
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public void addJavascriptObject(Object object, String namespace) {
        mWebView.addJavascriptObject(object, namespace);
    }

    @Override
    public void goBack() {
        // JsHandler calls this when the page asks to go back without a path; it closes the whole
        // screen instead of stepping back through history.
        finish();
    }

    @Override
    public void onBackListener() {
        // Both the blank error page and the start URL close the screen before history is checked,
        // so back from either never returns to an earlier page.
        if ("about:blank".equals(mWebView.getUrl())) {
            finish();
            return;
        }

        if (TextUtils.equals(mUrl, mWebView.getUrl())) {
            finish();
            return;
        }

        // When no history is left, back handling falls through to the base class.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackListener();
        }
    }

    @Override
    public void showLoading(String data) {
        mLogger.info(data);
        mLogger.info("thread: " + Thread.currentThread().getName());

        // Only a payload whose PRequest loading flag is set shows the indicator; this runs on the
        // bridge thread, so the indicator is shown through runOnUiThread.
        PRequest request = JSON.parseObject(data, PRequest.class);
        if (request == null || !request.isLoading()) return;

        runOnUiThread(WebActivity.this::showLoading);
    }

    /**
     * Any FinishWebActivityEvent closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishWebActivityEvent finishWebActivityEvent) {
        finish();
    }

    @Override
    public void hideLoading(String data) {
        // Always hides, even when showLoading showed nothing; the data is not read.
        runOnUiThread(WebActivity.this::hideLoading);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mUploadCallbackAboveL = filePathCallback;
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        // This page has no chooser of its own: the request is answered empty at once, so the page
        // can ask again.
        mUploadCallbackAboveL.onReceiveValue(null);
        mUploadCallbackAboveL = null;
        return true;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Clears history on the first history update after onPushEvent sets the flag, then reloads
        // the current page.
        if (needClear) {
            needClear = false;
            view.clearHistory();
            view.reload();
        }
    }

    private void showChoosePhotoError() {
        showMessage(getString(R.string.common_credit_error_choose_photo));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful pick with data reaches the callback; cancels and other request codes
        // are ignored, so the page's handler stays waiting.
        if (requestCode == JsHandler.GET_CONTACT_REQUEST && resultCode == RESULT_OK && intent != null) {
            String[] infos = ContactUtils.getContactInfo(this, intent);
            if (mJsResultCallback != null) mJsResultCallback.onGetContactInfo(infos);
        }
    }

    /**
     * 注册缓存Js回调接口
     */
    public void registerJsResultCallback(JsResultCallback jsResultCallback) {
        this.mJsResultCallback = jsResultCallback;
    }

    /**
     * 账户信息同步消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushEvent(FinancialSynEvent event) {
        mLogger.info("AccountSynEvent type:" + event.getType());
        // Type 0 is ignored; any other type steps back or closes, then marks history to be
        // cleared.
        if (event.getType() != 0) {
            onBackListener();
            // Set after the back step has started; the history update that this step triggers
            // arrives later and finds the flag set.
            needClear = true;
        }
    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
