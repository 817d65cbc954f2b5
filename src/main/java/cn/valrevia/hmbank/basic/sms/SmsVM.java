/*
 * Wraps the four SMS verification endpoints of ISmsApi for the dialog layer. Each public method
 * builds a form body with RequestBody.builder() and runs the call through the encrypt-retry
 * transformer and then the scheduler transformer. It then passes the outcome to the two Observer
 * callbacks it was given, one for success and one for the error message. The phone-number pair of
 * calls sends userAccount and type. The newer pair sends a verificationId and puts a
 * caller-supplied segment into the URL path. The latest subscription is kept in one shared field
 * so cancel() can stop it.
 */
package cn.valrevia.hmbank.basic.sms;

import androidx.lifecycle.Observer;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.common.net.ApiService;
import cn.valrevia.common.net.RequestBody;
import cn.valrevia.common.utils.RxUtils;
import cn.valrevia.hmbank.base.vm.BaseViewModel;
import cn.valrevia.hmbank.base.vm.IView;
import cn.valrevia.hmbank.basic.encrypt.ResultEncryptRetryTransformer;
import cn.valrevia.hmbank.basic.net.Receiver;
import cn.valrevia.hmbank.libs.utils.AppUtils;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import io.reactivex.subscribers.DisposableSubscriber;

public class SmsVM extends BaseViewModel {
    private final ISmsApi mSmsApi = ApiService.getInstance().create(ISmsApi.class);
    /**
     * Holds only the most recent request. Every request method overwrites it, so cancel() disposes
     * that last request and leaves any earlier one running.
     */
    private DisposableSubscriber mSubscriber;
    private IView mView;


    @Override
    public void bindView(IView view) {
        mView = view;
    }

    @Override
    public void init() {
    }

    public void cancel() {
        // The null check covers a cancel() before any request was made, and an already disposed
        // subscriber is left alone.
        if (mSubscriber != null && (!mSubscriber.isDisposed())) {
            mSubscriber.dispose();
        }
    }

    /**
     * On success, successCode gets the server message, not the data. The ApiResult-level onReceive
     * override builds that string and returns true, while the data-level onReceive below is empty.
     * Failures reach errorMessage through onMessage as a message string.
     */
    public void sendVerificationCodeRequest(String phoneNo, String type, Observer<String> successCode, Observer<String> errorMessage) {
        mSubscriber = mSmsApi.sendVerificationCode(RequestBody
                .builder()
                .add("userAccount", phoneNo)
                .add("type", type)
                .build())
                .compose(new ResultEncryptRetryTransformer<String>())
                .compose(RxUtils.scheduler())
                .subscribeWith(new Receiver<String>() {
                    @Override
                    protected boolean onReceive(ApiResult<String> result) {
                        String message = result.getMessage();
                        // Debug builds append the result field of the JSON data to the message and
                        // also toast it. For example, message "sent" with data {"result":"x1"}
                        // becomes "sent: x1". Other builds pass the bare message.
                        if (AppUtils.DEBUG) {
                            String data = result.getData();
                            String dataResult = JSON.parseObject(data).getString("result");
                            message = message + ": " + dataResult;
                            ToastUtils.show(message);
                        }
                        successCode.onChanged(message);
                        return true;
                    }

                    @Override
                    protected void onMessage(String message) {
                        errorMessage.onChanged(message);
                    }

                    @Override
                    protected void onReceive(String s) {
                    }
                });
    }


    /**
     * 校验短信验证码
     */
    public void checkVerificationCode(String phoneNo, String type, String verificationCode,
                                      Observer<String> nextStep, Observer<String> errorMessage) {
        // nextStep receives the response data string from the data-level onReceive, since this
        // subscriber has no ApiResult-level override.
        mSubscriber = mSmsApi.checkVerificationCode(RequestBody
                .builder()
                .add("userAccount", phoneNo)
                .add("type", type)
                .add("verificationCode", verificationCode)
                .build())
                .compose(new ResultEncryptRetryTransformer<String>())
                .compose(RxUtils.scheduler())
                .subscribeWith(new Receiver<String>() {

                    @Override
                    protected void onReceive(String s) {
                        nextStep.onChanged(s);
                    }

                    @Override
                    protected void onMessage(String message) {
                        errorMessage.onChanged(message);
                    }
                });
    }


    /**
     * 发送短信 验证码  新协议
     */
    public void sendNewVerificationCode(String verificationId, String path, Observer<String> successCode, Observer<String> errorMessage) {
        // The path is bound with encoded = true, so Retrofit inserts it unescaped. A value "a/b"
        // gives pmbank/a/b/verification/send/message.
        mSubscriber = mSmsApi.sendVerificationCode(path, RequestBody
                .builder()
                .add("verificationId", verificationId)
                .build())
                .compose(new ResultEncryptRetryTransformer<String>())
                .compose(RxUtils.scheduler())
                .subscribeWith(new Receiver<String>() {
                    @Override
                    protected boolean onReceive(ApiResult<String> result) {
                        String message = result.getMessage();
                        // This follows the same debug step as the older send call, but it reads
                        // the code field instead of result.
                        if (AppUtils.DEBUG) {
                            String data = result.getData();
                            String dataCode = JSON.parseObject(data).getString("code");

                            message = message + ": " + dataCode;
                            ToastUtils.show(message);
                        }
                        successCode.onChanged(message);
                        return true;
                    }

                    @Override
                    protected void onMessage(String message) {
                        errorMessage.onChanged(message);
                    }

                    @Override
                    protected void onReceive(String s) {
                    }
                });
    }

    /**
     * 校验短信验证码  新协议
     */
    public void checkNewVerificationCode(String verificationId, String verificationCode, String path,
                                         Observer<CommonFlowRes> nextStep, Observer<String> errorMessage) {
        // The payload here is a typed CommonFlowRes, so both the encrypt-retry transformer and the
        // Receiver are parameterised with it. The caller decides pass or fail from its fields.
        mSubscriber = mSmsApi.checkVerificationCode(path,
                RequestBody
                        .builder()
                        .add("verificationId", verificationId)
                        .add("verificationCode", verificationCode)
                        .build())
                .compose(new ResultEncryptRetryTransformer<CommonFlowRes>())
                .compose(RxUtils.scheduler())
                .subscribeWith(new Receiver<CommonFlowRes>() {

                    @Override
                    protected void onReceive(CommonFlowRes s) {
                        nextStep.onChanged(s);
                    }

                    @Override
                    protected void onMessage(String message) {
                        errorMessage.onChanged(message);
                    }
                });
    }
}
