package cn.valrevia.hmbank.basic.web;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.JavascriptInterface;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.valrevia.common.router.ICallService;
import cn.valrevia.common.web.WebListener;
import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.basic.sms.dialog.SmsCodeDialog;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;
import cn.valrevia.hmbank.libs.utils.SystemUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.logging.Logger;

import wendu.dsbridge.CompletionHandler;

public class JsHandler implements JsApi, LifecycleObserver {

    /**
     * Request code that WebActivity matches in onActivityResult before it hands the picked contact
     * back.
     */
    public static final int GET_CONTACT_REQUEST = 1000;

    private final Logger mLogger = LoggerUtils.getLogger(getClass().getSimpleName());
    /**
     * JavascriptInterface methods are called on a WebView background thread, so dialog and
     * permission work is posted through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final WebListener mWebListener;
    /**
     * Not final: onDestroy clears it, so later calls can tell the page has closed.
     */
    private BaseActivity<ViewDataBinding> mActivity;

    private JsHandler(WebListener webListener, BaseActivity<ViewDataBinding> activity) {
        this.mWebListener = webListener;
        this.mActivity = activity;
        // Registering in the constructor exposes every instance to the page, with no namespace.
        webListener.addJavascriptObject(this, null);
    }

    public static JsHandler init(WebListener webListener, BaseActivity<ViewDataBinding> activity) {
        return new JsHandler(webListener, activity);
    }


    @Override
    @JavascriptInterface
    public void requestFromWeb(Object data, CompletionHandler<String> handler) {
        mLogger.info("requestFromWeb data-class:" + (data != null ? data.getClass() : null));

        // The service is looked up by route on every call; if none is registered, the request is
        // dropped and the handler is never completed.
        ICallService callService = (ICallService) ARouter.getInstance()
                .build("/web/requestFromWeb")
                .navigation();

        if (callService != null) {

            // A null payload is sent as the empty string.
            final String value = data != null ? data.toString() : "";

            // showLoading decides from the payload's loading flag whether to show anything, while
            // hideLoading in the callback always runs.
            mWebListener.showLoading(value);

            callService.call(value, json -> {
                mWebListener.hideLoading(json);
                mLogger.info("requestFromWeb callback: data:" + json);
                if (handler != null) {
                    mLogger.info("requestFromWeb callback currentThread: " + Thread.currentThread().getName());
                    handler.complete(json);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void goBack(Object data, CompletionHandler<String> handler) {
        mLogger.info("goBack " + data);
        // A payload that carries a path is treated as navigation instead of closing the page, e.g.
        // {"path":"/a"} opens /a and keeps this page open.
        if (data != null && JSON.parseObject(data.toString()).containsKey("path")) {
            navigation(data, handler);
        } else {
            mWebListener.goBack();
        }
    }

    @Override
    @JavascriptInterface
    public void navigation(Object data, CompletionHandler<String> handler) {
        mLogger.info("navigation " + data);
        try {
            // A null payload or a missing path throws inside the try and is only logged, so
            // nothing opens and the handler is not completed.
            final JSONObject js = JSON.parseObject(data.toString());
            final String path = js.getString("path");
            String arouterPath = path;
            if (path.equals("/financial/main")) {
                arouterPath = "/main/ProxyActivity";
            }
            ARouter.getInstance().build(Uri.parse("hmbank://boz" + arouterPath)).navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public String getMacAddress(Object object) {
        mLogger.info("getMacAddress" + SystemUtils.getCPUSerial());
        return SystemUtils.getCPUSerial();
    }

    @Override
    @JavascriptInterface
    public void openSmsCodeDialog(Object data, CompletionHandler<String> handler) {
        mLogger.info("openSmsCodeDialog " + (data == null ? "" : data.toString()));

        // Once the page is destroyed, this answers with a failure PResponse instead of opening a
        // dialog.
        if (mActivity == null) {
            handlerFailCallback(handler, "页面已关闭");
            return;
        }
        // Expects JSON with phone and type keys; a missing key arrives at the dialog as null.
        JSONObject js = JSON.parseObject(data.toString());
        showSmsDialog(js.getString("phone"), js.getString("type"), handler);
    }

    private void showSmsDialog(String phone,String type, CompletionHandler<String> handler) {

        // The dialog is built and shown on the main thread.
        mainHandler.post(() -> {

            SmsCodeDialog smsCodeDialog = SmsCodeDialog.newInstance(phone,type);
            smsCodeDialog.setListener(new SmsCodeDialog.SmsCodeListener() {
                @Override
                public void onVerifySuccess(String msg) {
                    // On success the page receives a PResponse that wraps a fixed message object.
                    if (handler != null) {
                        JSONObject data = new JSONObject();
                        data.put("message", "验证成功");
                        String result = JSON.toJSONString(new PResponse(data));
                        mLogger.info("openSmsCodeDialog callback: " + result);
                        handler.complete(result);
                    }
                }

                @Override
                public void onClose() {
                    // Closing without verifying completes the handler with a failure PResponse, so
                    // the page always gets exactly one of the two replies.
                    handlerFailCallback(handler,"短信验证码框已关闭");
                }
            });

            // Checked again because the activity can be destroyed between posting and running;
            // showAllowingStateLoss avoids the exception thrown when the fragment state is already
            // saved.
            if (mActivity != null) smsCodeDialog.showAllowingStateLoss(mActivity.getSupportFragmentManager());

        });
    }

    @Override
    @JavascriptInterface
    public void openSystemContacts(Object data, CompletionHandler<String> handler) {

        mainHandler.post(() -> {

            // The result of the permission prompt decides whether the picker opens; on denial the
            // code only logs and the handler is never completed.
            RxPermissions permission = new RxPermissions(mActivity);
            permission.request(Manifest.permission.READ_CONTACTS).subscribe(granted -> {
                if (granted) {//用户已授予权限,获取系统通讯录信息
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    // Only a WebActivity can return the picked contact: it stores the callback and
                    // invokes it from onActivityResult for GET_CONTACT_REQUEST.
                    if (mActivity instanceof WebActivity) {
                        ((WebActivity) mActivity).startActivityForResult(intent, GET_CONTACT_REQUEST);
                        ((WebActivity) mActivity).registerJsResultCallback(infos -> {
                            // The callback is registered on the main thread right after the picker
                            // starts, so it is in place before any result can arrive; a cancelled
                            // pick never calls it.
                            if (handler != null && infos != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("contactName",infos[0]);
                                jsonObject.put("contactNum",infos[1]);
                                handler.complete(JSON.toJSONString(new PResponse(jsonObject)));
                            }
                        });
                    }
                } else {//用户拒绝授权
                    mLogger.info("无权限");
                }
            });
        });

    }

    /**
     * Failure replies wrap the message with PResponse's String constructor and are skipped when
     * there is no handler.
     */
    private void handlerFailCallback(CompletionHandler<String> handler, String msg) {
        if (handler != null) {
            String data = JSON.toJSONString(new PResponse(msg));
            mLogger.info("handlerFail callback: " + data);
            handler.complete(data);
        }
    }

    /**
     * Runs because WebActivity adds this handler as a lifecycle observer; clearing the reference
     * lets openSmsCodeDialog and showSmsDialog see that the page is gone.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        mLogger.info("onDestroy");
        mActivity = null;
    }

}
