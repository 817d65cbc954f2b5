/*
 * Fetches the account list for ChooseNormalAccountWidget and publishes it through the base view
 * model's LiveData. getAccountListInfo sends an empty request body through AccountInfoRepository;
 * a non-empty card list is set on the LiveData, while an empty one becomes a message. Messages
 * reach the bound view as a toast only for user-triggered fetches, so startup fetches fail
 * quietly. onCleared disposes the stored request and drops the view.
 */
package cn.valrevia.hmbank.basic.widget.account.vm;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.common.net.ApiService;
import cn.valrevia.common.net.RequestBody;
import cn.valrevia.hmbank.base.vm.BaseViewModel;
import cn.valrevia.hmbank.base.vm.IView;
import cn.valrevia.hmbank.basic.enity.AccountBean;
import cn.valrevia.hmbank.basic.enity.AccountListResponse;
import cn.valrevia.hmbank.basic.net.Receiver;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

/**
 * Describe:缴费-初始化账户信息
 */

public class GetAccountInfoVM extends BaseViewModel<List<AccountBean>> {

    private final AccountInfoRepository mRepository;
    private IView mView;
    /**
     * Each call overwrites this; onCleared disposes the one stored last.
     */
    private DisposableSubscriber<ApiResult<AccountListResponse>> mSubscriber;

    public GetAccountInfoVM() {
        IQueryAccountInfoApi api = ApiService.getInstance().create(IQueryAccountInfoApi.class);
        mRepository = new AccountInfoRepository(api);
    }

    @Override
    public void init() {
    }

    @Override
    public void bindView(IView view) {
        mView = view;
    }

    private void cancel() {
        if (null != mSubscriber && !mSubscriber.isDisposed()) {
            mSubscriber.dispose();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        cancel();
        mView = null;
    }

    public void getAccountListInfo(boolean isUserTrigger) {
        mSubscriber = mRepository
                .getAccountListInfo(RequestBody.builder().build(), new Receiver<AccountListResponse>(mView) {
                    @Override
                    protected void onReceive(AccountListResponse data) {
                        // An empty card list goes to onMessage, so with isUserTrigger false the
                        // widget gets no update and no toast.
                        if (data.getCardList().size() > 0) {
                            GetAccountInfoVM.this.mLiveData.setValue(data.getCardList());
                        } else {
                            onMessage("您没有付款账户");
                        }
                    }

                    @Override
                    protected void onMessage(String msg) {
                        // isUserTrigger is captured per call: the widget's click path passes true
                        // and its initial fetch false.
                        if (GetAccountInfoVM.this.mView != null && isUserTrigger) {
                            GetAccountInfoVM.this.mView.showToast(msg);
                        }
                    }
                });
    }
}
