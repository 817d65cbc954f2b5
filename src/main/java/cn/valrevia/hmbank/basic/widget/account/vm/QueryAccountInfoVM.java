/*
 * Fetches the payment account list for ChooseAccountWidget and publishes it through the base view
 * model's LiveData. queryAccountListInfo cancels any pending request, posts an empty body through
 * AccountInfoRepository and sets a non-empty items list as the new value. An empty list or any
 * message is toasted on the bound view only when the fetch was user-triggered. onCleared disposes
 * the pending request and drops the view.
 */
package cn.valrevia.hmbank.basic.widget.account.vm;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.common.net.ApiService;
import cn.valrevia.common.net.RequestBody;
import cn.valrevia.hmbank.base.vm.BaseViewModel;
import cn.valrevia.hmbank.base.vm.IView;
import cn.valrevia.hmbank.basic.enity.AccountBean;
import cn.valrevia.hmbank.basic.enity.BaseArrayBean;
import cn.valrevia.hmbank.basic.net.Receiver;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

public class QueryAccountInfoVM extends BaseViewModel<List<AccountBean>> {

    private final AccountInfoRepository mRepository;
    /**
     * Set by bindView, read at each query, and cleared in onCleared so that a message arriving
     * afterwards shows no toast.
     */
    private IView mView;
    /**
     * Holds only the latest request; a new query disposes the one before.
     */
    private DisposableSubscriber<ApiResult<BaseArrayBean<AccountBean>>> mSubscriber;

    public QueryAccountInfoVM() {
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

    public void queryAccountListInfo(boolean isUserTrigger) {
        // An earlier request still pending is disposed before the stored subscriber is replaced,
        // so onCleared has only this one left to dispose. The receiver gets the view bound at this
        // moment.
        cancel();
        mSubscriber = mRepository
                .queryAccountListInfo(RequestBody.builder().build(), new Receiver<BaseArrayBean<AccountBean>>(mView) {
                    @Override
                    protected void onReceive(BaseArrayBean<AccountBean> data) {
                        // An empty items list takes the same toast path as a server message, so
                        // the LiveData keeps its last value.
                        if (data.getItems().size() > 0) {
                            QueryAccountInfoVM.this.mLiveData.setValue(data.getItems());
                        } else {
                            onMessage("缴费账户为空");
                        }
                    }

                    @Override
                    protected void onMessage(String msg) {
                        // isUserTrigger is captured per call: the widget's click path passes true
                        // and its initial fetch false, so only the click path can toast.
                        if (QueryAccountInfoVM.this.mView != null && isUserTrigger) {
                            QueryAccountInfoVM.this.mView.showToast(msg);
                        }
                    }
                });
    }
}
