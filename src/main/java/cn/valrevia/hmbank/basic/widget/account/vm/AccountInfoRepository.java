/*
 * Wraps the two account-list calls of IQueryAccountInfoApi in one Rx chain for the view models.
 * Each request passes through ResultEncryptRetryTransformer, then RxUtils.scheduler, and is
 * subscribed with the caller's Receiver. subscribeWith returns that same receiver, which the
 * caller keeps so it can dispose the request.
 */
package cn.valrevia.hmbank.basic.widget.account.vm;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.common.utils.RxUtils;
import cn.valrevia.hmbank.base.vm.BaseRepository;
import cn.valrevia.hmbank.basic.encrypt.ResultEncryptRetryTransformer;
import cn.valrevia.hmbank.basic.enity.AccountBean;
import cn.valrevia.hmbank.basic.enity.AccountListResponse;
import cn.valrevia.hmbank.basic.enity.BaseArrayBean;
import cn.valrevia.hmbank.basic.net.Receiver;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

import okhttp3.RequestBody;

/**
 * Describe:缴费初始化账户信息
 */
class AccountInfoRepository extends BaseRepository<List<AccountBean>> {
    private final IQueryAccountInfoApi mIQueryAccountInfoApi;

    AccountInfoRepository(IQueryAccountInfoApi financialApi) {
        mIQueryAccountInfoApi = financialApi;
    }

    DisposableSubscriber<ApiResult<BaseArrayBean<AccountBean>>> queryAccountListInfo(RequestBody request, Receiver<BaseArrayBean<AccountBean>> receiver) {
        return mIQueryAccountInfoApi.queryAccountListInfo(request)
                .compose(new ResultEncryptRetryTransformer<>())
                .compose(RxUtils.scheduler())
                .subscribeWith(receiver);
    }

    /**
     * Same chain as above but for the AccountListResponse shape, whose accounts GetAccountInfoVM
     * reads from the card list.
     */
    DisposableSubscriber<ApiResult<AccountListResponse>> getAccountListInfo(RequestBody request, Receiver<AccountListResponse> receiver) {
        return mIQueryAccountInfoApi.getAccountListInfo(request)
                .compose(new ResultEncryptRetryTransformer<>())
                .compose(RxUtils.scheduler())
                .subscribeWith(receiver);
    }
}
