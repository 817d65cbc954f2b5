/*
 * Hosts a PWebView page inside a fragment: it loads the URL passed in its arguments and acts as
 * the WebListener that the view reports back to. A page error swaps the page for about:blank and
 * shows an empty layout, whose action button reloads the same URL once the network is back. The
 * page's http and https GET requests are fetched through ProxyApi and handed back to the WebView,
 * while mailto, geo and tel links open outside the app. A file input on the page triggers a
 * permission request, then a gallery-and-camera chooser, and the result comes back through
 * onActivityResult to the callback stored by onShowFileChooser.
 */
package cn.valrevia.hmbank.basic.web;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.ViewDataBinding;

import cn.valrevia.common.net.ApiService;
import cn.valrevia.common.web.PWebView;
import cn.valrevia.common.web.WebListener;
import cn.valrevia.hmbank.base.BaseFragment;
import cn.valrevia.hmbank.base.dialog.MessageBox;
import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.libs.utils.AppUtils;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

public class WebFragment extends BaseFragment<ViewDataBinding> implements WebListener {

    private final Logger mLogger = LoggerUtils.getLogger(getClass().getSimpleName());
    /**
     * Passed to PWebView in initWebView; the value is ";bozApp" followed by the VERSION_INFO entry
     * at index AppUtils.ENV.
     */
    private final String USER_AGENT = ";bozApp" + AppUtils.VERSION_INFO[AppUtils.ENV];
    /**
     * One request code serves both the photo chooser and the app settings screen, so a return from
     * either lands in onActivityResultAboveL.
     */
    private static final int PHOTO_REQUEST = 100;
    private String mUrl;
    /**
     * Camera output target, set each time createIntentCamera builds the chooser; it is used as the
     * result when the camera returns no data.
     */
    private Uri imageUri;
    private LinearLayout mLayoutEmpty;
    private PWebView mWebView;
    private ProxyApi mProxyApi;
    private Disposable mRxPermissions;
    /**
     * Pending file-input callback from the page, held from onShowFileChooser until a result is
     * delivered and then cleared so a later chooser starts fresh.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

    }

    @Override
    public void hideLoading(String data) {

    }

    @Override
    public Bundle saveViewState() {
        // No view state is saved, so restoreViewState has nothing to read back.
        return null;
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void showLoading(String data) {

    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public boolean useDataBinding() {
        return false;
    }

    /**
     * Must run before initData, which loads mUrl into the mWebView found here; registering this
     * fragment as the listener routes page events to the callbacks below.
     */
    private void initWebView(View view) {
        mLayoutEmpty = view.findViewById(R.id.layout);
        mWebView = view.findViewById(R.id.p_webview);
        mWebView.setUserAgent(USER_AGENT);
        mWebView.setWebViewListener(this, mActivity);
        setNetworkRefresh(view);
    }

    private void setNetworkRefresh(View view) {
        // Retry hides the empty layout and reloads the last URL only when ApiService reports a
        // connection; otherwise a toast is shown and the empty layout stays.
        view.findViewById(R.id.tv_action).setOnClickListener(v -> {
            if (ApiService.isConnected(mContext)) {
                mLayoutEmpty.setVisibility(View.GONE);
                mWebView.reload(mUrl);
            } else {
                showToast(getString(R.string.common_network_error_message));
            }
        });
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_base_web;
    }

    @Override
    public void initViewsAndEvents(View view, Bundle savedInstanceState) {
        initWebView(view);
    }

    @Override
    public void initData() {
        // Without arguments nothing is loaded and mUrl stays null; the argument key is read as it
        // stands.
        if (getArguments() != null) {
            mUrl = getArguments().getString("NTeRQWvye18AkPd6G");
            mWebView.loadUrl(mUrl);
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
        // Blanking the page hides the WebView's own error content behind the empty layout, and
        // mUrl is kept for the retry button.
        mWebView.loadUrl("about:blank");
        mLayoutEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        mLogger.info("shouldInterceptRequest url: " + request.getUrl().toString());
        String scheme = request.getUrl().getScheme();
        String method = request.getMethod();
        String url = request.getUrl().toString();
        // Only http/https GET requests are proxied; returning null for anything else, or on any
        // failure below, lets the WebView load the resource itself.
        if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && (method.equalsIgnoreCase("get"))) {
            try {
                if (mProxyApi == null) {
                    // The proxy is created on the first intercepted request and reused afterwards.
                    mProxyApi = ApiService.getInstance().create(ProxyApi.class);
                }

                // execute() runs the call synchronously on the thread from which the WebView asks
                // for the resource.
                Response<ResponseBody> response = mProxyApi.webResourceResponse(url).execute();

                ResponseBody body = response.body();
                if (body == null) return null;

                MediaType contentType = body.contentType();
                if (contentType == null) return null;
                // For a body typed "text/html; charset=GBK" this gives mimeType "text/html" and
                // encoding "GBK"; without a charset parameter the device default charset's name is
                // used.
                String mimeType = contentType.type() + '/' + contentType.subtype();
                Charset charset = contentType.charset(Charset.defaultCharset());
                String encoding = charset != null ? charset.name() : "UTF-8";

                // The WebView reads the body stream itself; nothing is read from it here.
                return new WebResourceResponse(
                        mimeType,
                        encoding,
                        body.byteStream()
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * @param view WebView
     * @param url  url
     * @return true 自己处理, false loadUrl(url)
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // These three schemes go to whatever app handles ACTION_VIEW, and returning true keeps the
        // WebView from loading them; every other URL returns false, so the WebView loads it.
        if (url != null && (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:"))) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No app on the device handles the link; the page stays as it is.
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public void addJavascriptObject(Object object, String name) {
        mWebView.addJavascriptObject(object, name);
    }

    @Override
    public void goBack() {
        // Going back finishes the whole host activity rather than stepping back through web
        // history.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the WebView a value will come later on this callback;
        // onActivityResultAboveL delivers it.
        mUploadCallbackAboveL = filePathCallback;
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        startGetPhoto();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == PHOTO_REQUEST) {
            onActivityResultAboveL(resultCode, intent);
        }
    }

    /**
     * 上传文件的回调
     */
    private void onActivityResultAboveL(int resultCode, Intent intent) {
        // Guards against a result that arrives with no pending page request, such as a second
        // result for the same request code.
        if (mUploadCallbackAboveL == null) {
            return;
        }
        // results stays null when the user cancels, which the WebView takes as no file chosen.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null || (intent.getData() == null && intent.getClipData() == null)) {
                // The camera writes to EXTRA_OUTPUT and may return no intent, or one without data.
                // The URI set when the chooser was built stands in for the photo.
                results = new Uri[]{imageUri};
            } else {
                // When both are present, the data URI replaces the ClipData list, so a
                // multi-select that also sets data yields only that one URI.
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // Answering and then clearing the callback ends this file input; the WebView expects a
        // value, null included, before the page can pick files again.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    private void startGetPhoto() {
        // Storage and camera are requested together; the subscriber gets one combined boolean that
        // is true only when all three are granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        mRxPermissions = rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        showPhotoChooser();
                    } else {
                        String title;
                        String message;
                        // The message names the camera while that permission is still denied, and
                        // storage otherwise.
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                            title = "“惠农e家银”需要访问您的相机";
                            message = "照相机权限被拒绝，请在设置里面开启相应权限，若无相应权限部分功能将无法使用";
                        } else {
                            title = "“惠农e家银”需要访问您的SD卡";
                            message = "读取权限被拒绝，请在设置里面开启相应权限，若无相应权限部分功能将无法使用";
                        }
                        MessageBox.make(mActivity)
                                .setTitle(title)
                                .setMessage(message)
                                .setOkMessage("开启权限")
                                .setConfirmListener(messageBox -> {
                                    messageBox.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                                    // Uses PHOTO_REQUEST, so coming back from settings also
                                    // reaches onActivityResultAboveL and settles the pending
                                    // callback.
                                    startActivityForResult(intent, PHOTO_REQUEST);
                                })
                                .show();
                    }
                });
    }

    private void showPhotoChooser() {
        // The document picker is the main intent and the camera is offered beside it as an initial
        // intent; both return under PHOTO_REQUEST.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_TITLE, "Photo Chooser");

        //相册
        chooser.putExtra(Intent.EXTRA_INTENT, createIntentDocument());

        //拍照
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createIntentCamera()});
        startActivityForResult(chooser, PHOTO_REQUEST);
    }

    private Intent createIntentDocument() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // Allowing multiple picks makes results arrive as ClipData, which onActivityResultAboveL
        // turns into one URI per item.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        return intent;
    }

    private Intent createIntentCamera() {
        Intent intent = new Intent();
        // The photo file goes in the app's private files directory and is named from the current
        // thread's CPU time in milliseconds.
        File out = new File(mContext.getFilesDir() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");
        imageUri = Uri.fromFile(out);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", out);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing keeps a late permission result from showing a dialog or chooser after the
        // fragment is gone.
        if (mRxPermissions != null && !mRxPermissions.isDisposed()) {
            mRxPermissions.dispose();
        }

    }
}
