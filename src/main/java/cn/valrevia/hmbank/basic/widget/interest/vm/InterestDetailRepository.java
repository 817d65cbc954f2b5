/*
 * Thin data layer between InterestDetailVM and IInterestDetailApi. It takes a prepared request
 * body and runs the call through the result transformer and the shared scheduler setup. Results go
 * to the Receiver the caller supplies.
 */
package cn.valrevia.hmbank.basic.widget.interest.vm;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.common.utils.RxUtils;
import cn.valrevia.hmbank.base.vm.BaseRepository;
import cn.valrevia.hmbank.basic.encrypt.ResultEncryptRetryTransformer;
import cn.valrevia.hmbank.basic.enity.AccountBean;
import cn.valrevia.hmbank.basic.enity.InterestTableBean;
import cn.valrevia.hmbank.basic.net.Receiver;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

import okhttp3.RequestBody;

class InterestDetailRepository extends BaseRepository<List<AccountBean>> {
    private final IInterestDetailApi mInterestDetailApi;

    InterestDetailRepository(IInterestDetailApi interestDetailApi) {
        mInterestDetailApi = interestDetailApi;
    }

    //获取试算详情
    DisposableSubscriber<ApiResult<InterestTableBean>> getInterestDetail(RequestBody body, Receiver<InterestTableBean> receiver) {
        // Returns the Receiver itself, as subscribeWith does, so the view model can dispose it to
        // cancel the request.
        return mInterestDetailApi.getInterestDetail(body).compose(new ResultEncryptRetryTransformer<>()).compose(RxUtils.scheduler()).subscribeWith(receiver);
    }
}
