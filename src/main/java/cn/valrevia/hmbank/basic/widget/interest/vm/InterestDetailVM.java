/*
 * Backs the interest trial screen. getInterestDetail builds a request from amount, days and coupon
 * number and sends it through InterestDetailRepository. It publishes the resulting
 * InterestTableBean to mLiveData, which the widget observes. Messages become toasts on the bound
 * view. mSubscriber tracks one request at a time, and onCleared disposes it and drops the view.
 */
package cn.valrevia.hmbank.basic.widget.interest.vm;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.common.net.ApiService;
import cn.valrevia.common.net.RequestBody;
import cn.valrevia.hmbank.base.vm.BaseViewModel;
import cn.valrevia.hmbank.base.vm.IView;
import cn.valrevia.hmbank.basic.enity.InterestTableBean;
import cn.valrevia.hmbank.basic.net.Receiver;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 试算 详情
 */
public class InterestDetailVM extends BaseViewModel<InterestTableBean> {
    private final InterestDetailRepository mRepository;
    /**
     * Subscriber of the latest request; cancel disposes it.
     */
    private DisposableSubscriber<ApiResult<InterestTableBean>> mSubscriber;
    private IView mView;

    public InterestDetailVM() {
        IInterestDetailApi interestDetailApi = ApiService.getInstance().create(IInterestDetailApi.class);
        mRepository = new InterestDetailRepository(interestDetailApi);
    }

    @Override
    public void bindView(IView iView) {
        mView = iView;
    }

    @Override
    public void init() {
    }

    private void cancel() {
        if (mSubscriber != null && !mSubscriber.isDisposed())
            mSubscriber.dispose();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        cancel();
        mView = null;
    }

    //获取数据
    public void getInterestDetail(String amount, String days, String couponNo) {
        okhttp3.RequestBody body = RequestBody.builder().add("amount", amount).add("days", days).add("couponNo", couponNo).build();
        // The Receiver takes mView as it is now, so bindView must come before the first request.
        // An earlier request still pending is disposed, so its late answer can't overwrite this one.
        cancel();
        mSubscriber = mRepository.getInterestDetail(body, new Receiver<InterestTableBean>(mView) {
            @Override
            protected void onReceive(InterestTableBean data) {
                // setValue feeds the observer that the widget's initData registered, which opens
                // the dialog.
                mLiveData.setValue(data);
            }

            @Override
            protected void onMessage(String msg) {
                // mView is null before bindView and after onCleared, so the toast is skipped then.
                if (mView != null)
                    mView.showToast(msg);
            }
        });
    }
}
