package cn.valrevia.hmbank.basic.encrypt;

import androidx.lifecycle.Observer;

import cn.valrevia.common.net.ApiService;
import cn.valrevia.common.net.RequestBody;
import cn.valrevia.common.utils.RxUtils;
import cn.valrevia.hmbank.base.vm.BaseViewModel;
import cn.valrevia.hmbank.base.vm.IView;
import cn.valrevia.hmbank.basic.net.Receiver;

public class EncryptVM extends BaseViewModel {
    private IView mView;
    private EncryptApi mEncryptApi = ApiService.getInstance().create(EncryptApi.class);

    @Override
    public void init() {

    }

    @Override
    public void bindView(IView view) {
        mView = view;
    }

    /**
     * Sends the request immediately; handshake-related AesExceptions are retried by
     * ResultEncryptRetryTransformer, and the observer receives only what Receiver passes to
     * onReceive. Clearing the view model disposes a request still pending. Returns this for
     * chaining.
     */
    public EncryptVM checkVerificationCode(String code, String bankNumber, Observer<String> observer) {
        add(mEncryptApi.validateBankCardPwd(RequestBody
                        .builder()
                        .add("pwd", code)
                        .add("cardNumber", bankNumber)
                        .build())
                .compose(new ResultEncryptRetryTransformer<>())
                .compose(RxUtils.scheduler())
                .subscribeWith(new Receiver<String>() {
                    @Override
                    protected void onReceive(String response) {
                        observer.onChanged(response);
                    }
                }));
        return this;
    }
}
