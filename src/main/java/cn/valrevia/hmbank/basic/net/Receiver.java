/*
 * Subscribes to an RxJava stream of ApiResult answers and turns each one into a typed callback or
 * an error message. onStart shows an optional loading indicator, and onNext hides it and then
 * routes by body code. The device-exception code is dropped silently, the refresh-token code
 * becomes an error plus a token refresh, and the success code goes to onReceive. Any other code
 * goes through onError(ApiResult) into onError(Throwable), which maps the failure to a code and
 * message for onMessage. By default onMessage only toasts in debug builds on the main thread.
 */
package cn.valrevia.hmbank.basic.net;

import android.text.TextUtils;
import android.util.Log;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.common.net.ApiService;
import cn.valrevia.hmbank.base.ILoading;
import cn.valrevia.hmbank.basic.user.UserManager;
import cn.valrevia.hmbank.libs.utils.AppUtils;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import io.reactivex.subscribers.DisposableSubscriber;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.logging.Logger;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * 网络请求回调
 */
public abstract class Receiver<M> extends DisposableSubscriber<ApiResult<M>> {

    public static final String NETWORK_ERROR_MESSAGE = "网络异常，请稍后重试";
    public static final String NETWORK_SERVER_ERROR_MESSAGE = "服务异常，请稍后重试";

    /**
     * 处理数据
     */
    protected abstract void onReceive(M data);

    private final Logger mLogger = LoggerUtils.getLogger(Receiver.class.getSimpleName());
    /**
     * Optional; when it is null, showLoading and hideLoading do nothing.
     */
    private ILoading mLoading;

    public Receiver() {
    }

    public Receiver(ILoading loading) {
        mLoading = loading;
    }

    /**
     * 请求之前调用
     */
    @Override
    protected void onStart() {
        super.onStart();
        mLogger.info("onStart");
        showLoading();
    }

    @Override
    public void onNext(ApiResult<M> mApiResult) {
        // The answer may hold account data: only a debug build writes it to the system log.
        if (AppUtils.DEBUG) {
            Log.e("Receiver ", "mApiResult.toString()= " + mApiResult.toString());
        }
        mLogger.info("onNext:: " + mApiResult.toString());
        // Hidden before any branch, so the indicator is cleared even when the next check drops the
        // answer.
        hideLoading();
        // Returns with no callback at all, so neither onReceive nor onMessage runs for this code.
        if (ApiCode.DEVICE_EXCEPTION_CODE.equals(mApiResult.getCode())) {
            return;
        }
        if (ApiCode.LOGIN_REFRESH_TOKEN.equals(mApiResult.getCode())) {
            // onError runs before refreshToken, so the caller's error path fires first, carrying
            // the server message.
            onError(new Throwable(mApiResult.getMessage()));
            UserManager.refreshToken();
            return;
        }
        if (ApiCode.SUCCESSFUL.equals(mApiResult.getCode())) {
            // A subclass that returns true from onReceive(ApiResult) takes the whole result, and
            // the typed onReceive(M) is skipped.
            if (!onReceive(mApiResult)) {
                onReceive(mApiResult.getData());
            }
            return;
        }
        onError(mApiResult);

    }

    /**
     * Picks the error text in this order: the server message, else the data's toString, else the
     * whole result's toString. The body code goes along as the ApiThrowable code in every case.
     */
    protected void onError(ApiResult<M> mApiResult) {
        if (!TextUtils.isEmpty(mApiResult.getMessage())) {
            onError(new ApiThrowable(mApiResult.getMessage(), mApiResult.getCode()));
        } else if (mApiResult.getData() != null) {
            onError(new ApiThrowable(mApiResult.getData().toString(), mApiResult.getCode()));
        } else {
            onError(new ApiThrowable(mApiResult.toString(), mApiResult.getCode()));
        }
    }

    /**
     * 失败回调
     */
    @Override
    public void onError(Throwable t) {
        mLogger.warning("onError:: " + t.getMessage());
        hideLoading();
        // Default code, kept unless a branch below replaces it.
        String netCode = ApiCode.SERVER_ERROR;
        // An ApiThrowable carries a body code. An empty code keeps SERVER_ERROR, and an empty
        // message falls back to the server-error text.
        if (t instanceof ApiThrowable) {
            mLogger.warning("ApiThrowable:" + t.getMessage());
            ApiThrowable error = (ApiThrowable) t;
            String code = error.getCode();
            if (!TextUtils.isEmpty(code)) {
                netCode = code;
            }
            String message = NETWORK_SERVER_ERROR_MESSAGE;
            if (!TextUtils.isEmpty(error.getMessage())) {
                message = error.getMessage();
            }
            onMessage(netCode, message);
        } else if (t instanceof SSLHandshakeException
                || t instanceof SocketTimeoutException
                || t instanceof UnknownHostException) {
            mLogger.warning("NETWORK_ERROR:" + t.getMessage());
            netCode = ApiCode.NETWORK_ERROR;
            String message = NETWORK_ERROR_MESSAGE;
            onMessage(netCode, message);
        } else if (t instanceof ConnectException || t instanceof EOFException) {
            mLogger.warning("SERVER_ERROR:" + t.getMessage());
            netCode = ApiCode.SERVER_ERROR;
            String message = NETWORK_SERVER_ERROR_MESSAGE;
            onMessage(netCode, message);
        } else if (t instanceof HttpException) {
            mLogger.warning("SERVER_ERROR:" + t.getMessage());
            if (ApiService.isConnected(AppUtils.getApp())) {
                netCode = ApiCode.SERVER_ERROR;
                String message = NETWORK_SERVER_ERROR_MESSAGE;
                onMessage(netCode, message);
            } else {
                netCode = ApiCode.NETWORK_ERROR;
                String message = NETWORK_ERROR_MESSAGE;
                onMessage(netCode, message);
            }
        } else {
            mLogger.warning("other:" + t.getMessage());
            // Any other throwable shows its own message when the device is connected. For example,
            // a message "x" yields SERVER_ERROR with "x".
            if (ApiService.isConnected(AppUtils.getApp())) {
                netCode = ApiCode.SERVER_ERROR;
                String message = NETWORK_SERVER_ERROR_MESSAGE;
                if (!TextUtils.isEmpty(t.getMessage())) {
                    message = t.getMessage();
                }
                onMessage(netCode, message);
            } else {
                netCode = ApiCode.NETWORK_ERROR;
                String message = NETWORK_ERROR_MESSAGE;
                onMessage(netCode, message);
            }
        }

    }

    @Override
    public void onComplete() {
        mLogger.info("onComplete");
    }


    /**
     * 对接口返回错误的处理,默认只在调试模式下于主线程提示异常消息
     *
     * @param msg 提示消息
     */
    protected void onMessage(String msg) {
        // Silent in release builds and for empty text; off the main thread nothing is shown
        // either.
        if (TextUtils.isEmpty(msg) || !AppUtils.DEBUG) {
            return;
        }
        if (AppUtils.isMainThread()) {
            ToastUtils.show(msg);
        }
    }


    /**
     * The default drops the code and shows only the message; a subclass overrides this to act on
     * the code.
     */
    protected void onMessage(String code, String message) {
        onMessage(message);
    }

    private void showLoading(){
        if (mLoading == null) {
            return;
        }
        // Calls from a background thread are skipped, not posted, so the indicator changes only
        // when the callback runs on the main thread.
        if (AppUtils.isMainThread()) {
            mLoading.showLoading();
        }
    }

    private void hideLoading(){
        if (mLoading == null) {
            return;
        }
        if (AppUtils.isMainThread()) {
            mLoading.hideLoading();
        }
    }

    /**
     * 直接操作原始数据，默认返回false
     */
    protected boolean onReceive(ApiResult<M> result) {
        // Returning true tells onNext that the result was fully handled here.
        return false;
    }

}
