/*
 * Gives view models one method per IQjjApi endpoint. Each method starts its request right away and
 * hands the result to a Receiver the caller supplies. Every method follows the same chain: it
 * calls the interface to get a cold Flowable, applies the shared RxUtils.scheduler() transformer,
 * then subscribes the Receiver with subscribeWith. Because subscribeWith returns the very
 * subscriber it was given, the returned DisposableSubscriber is the caller's own Receiver, and
 * disposing it cancels that request. The only state is the IQjjApi captured at construction, so no
 * call depends on an earlier one.
 */
package com.dorvivia.qjj.vm.repo;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.common.utils.RxUtils;
import cn.valrevia.hmbank.base.vm.BaseRepository;
import cn.valrevia.hmbank.basic.net.Receiver;
import cn.valrevia.hmbank.basic.user.User;

import com.dorvivia.qjj.entity.Banner;
import com.dorvivia.qjj.entity.BaseConfigResponse;
import com.dorvivia.qjj.entity.HotRecommendResponse;
import com.dorvivia.qjj.entity.HowMakeResponse;
import com.dorvivia.qjj.entity.MessageDetail;
import com.dorvivia.qjj.entity.MessageResponse;
import com.dorvivia.qjj.entity.RealTemplate;
import com.dorvivia.qjj.entity.TabItem;
import com.dorvivia.qjj.entity.TemplateResponse;
import com.dorvivia.qjj.entity.TokenInfo;
import com.dorvivia.qjj.entity.UpdateVersionBean;
import com.dorvivia.qjj.entity.VideoClassifyBean;
import com.dorvivia.qjj.entity.VideoClassifyItem;
import com.dorvivia.qjj.vm.api.IQjjApi;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Adds no logic beyond forwarding. A new endpoint means declaring it in IQjjApi and repeating the
 * same compose-and-subscribe chain here.
 */
public class QjjRepository extends BaseRepository<String> {

    /**
     * Set only in the constructor and never reassigned, so every method uses the same API
     * instance.
     */
    private IQjjApi mIQjjApi;

    /**
     * The argument is not checked, so constructing with null succeeds but the first request method
     * then throws NullPointerException.
     */
    public QjjRepository(IQjjApi api) {
        mIQjjApi = api;
    }

    /**
     * 测试接口请求
     */
    public DisposableSubscriber<ApiResult<String>> testRequest(RequestBody body, Receiver<String> response) {
        // subscribeWith subscribes immediately, so the POST is sent while this method runs; the
        // returned value is only needed to dispose the request later.
        return mIQjjApi.testRequest(body)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    /**
     * The Receiver's type argument must match the ApiResult payload type (String here) for
     * subscribeWith to compile; every method below keeps the same pairing.
     */
    public DisposableSubscriber<ApiResult<String>> sendSmsCode(String mobile, Receiver<String> response) {
        return mIQjjApi.sendSmsCode(mobile)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<String>> register(RequestBody body, Receiver<String> response) {
        return mIQjjApi.register(body)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<String>> resetPassword(RequestBody body, Receiver<String> response) {
        return mIQjjApi.resetPassword(body)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<String>> weiXinLogin(RequestBody body, Receiver<String> response) {
        return mIQjjApi.weiXinLogin(body)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<String>> weiXinMobileLogin(RequestBody body, Receiver<String> response) {
        return mIQjjApi.weiXinMobileLogin(body)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    /**
     * The TokenInfo payload is only passed on to the Receiver; nothing in this class stores it, so
     * keeping the token is the Receiver's job.
     */
    public DisposableSubscriber<ApiResult<TokenInfo>> login(RequestBody body, Receiver<TokenInfo> response) {
        return mIQjjApi.login(body)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    /**
     * The caller builds the refresh body; the new TokenInfo reaches the Receiver just as it does
     * for login.
     */
    public DisposableSubscriber<ApiResult<TokenInfo>> refreshToken(RequestBody body, Receiver<TokenInfo> response) {
        return mIQjjApi.refreshToken(body)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<User>> getUserInfo(Receiver<User> response) {
        return mIQjjApi.getUserInfo()
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<BaseConfigResponse>> getServiceAgreementSetting(Receiver<BaseConfigResponse> response) {
        return mIQjjApi.getServiceAgreementSetting()
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    /**
     * The caller builds the file part, and the interface annotation adds the timeout headers, so
     * this chain stays identical to the others.
     */
    public DisposableSubscriber<ApiResult<List<String>>> addPPT(MultipartBody.Part file, Receiver<List<String>> response) {
        return mIQjjApi.addPPT(file)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    /**
     * All parts in the list go out in one request, and the Receiver gets a single List<String>
     * back for the whole batch.
     */
    public DisposableSubscriber<ApiResult<List<String>>> addPictures(List<MultipartBody.Part> file, Receiver<List<String>> response) {
        return mIQjjApi.addPictures(file)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    /**
     * pageNum and pageSize are forwarded with no range check, so zero or negative values reach the
     * server unchanged.
     */
    public DisposableSubscriber<ApiResult<HotRecommendResponse>> getHotVideoList(int pageNum, int pageSize, Receiver<HotRecommendResponse> response) {
        return mIQjjApi.getHotVideoList(pageNum, pageSize)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<HowMakeResponse>> getHowMakeList(int pageNum, int pageSize, Receiver<HowMakeResponse> response) {
        return mIQjjApi.getHowMakeList(pageNum, pageSize)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<List<Banner>>> getHomeBanner(Receiver<List<Banner>> response) {
        return mIQjjApi.getHomeBanner()
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<List<VideoClassifyBean>>> getVideoClassify(Receiver<List<VideoClassifyBean>> response) {
        return mIQjjApi.getVideoClassify()
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<List<VideoClassifyItem>>> getVideoClassifyItem(String cateId, Receiver<List<VideoClassifyItem>> response) {
        return mIQjjApi.getVideoClassifyItem(cateId)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<List<Banner>>> getBanner(Receiver<List<Banner>> response) {
        return mIQjjApi.getBanner()
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    /**
     * The caller sets the body's layout, and the answer arrives as ApiResult<String> like the
     * other write calls.
     */
    public DisposableSubscriber<ApiResult<String>> addViewsNum(RequestBody body, Receiver<String> response) {
        return mIQjjApi.addViewsNum(body)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<List<RealTemplate>>> getHomeRecommendTemplate(Receiver<List<RealTemplate>> response) {
        return mIQjjApi.getHomeRecommendTemplate()
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<List<TabItem>>> getGroupList(Receiver<List<TabItem>> response) {
        return mIQjjApi.getGroupList()
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    /**
     * The three ints are forwarded in order, so swapped arguments still compile but query
     * something else: (1, 3, 20) asks for page 3 of group 1 with 20 per page.
     */
    public DisposableSubscriber<ApiResult<TemplateResponse>> getTemplateList(int groupId, int pageNum, int pageSize, Receiver<TemplateResponse> response) {
        return mIQjjApi.getTemplateList(groupId, pageNum, pageSize)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<MessageResponse>> getMessageList(int pageNum, int pageSize, Receiver<MessageResponse> response) {
        return mIQjjApi.getMessageList(pageNum, pageSize)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    public DisposableSubscriber<ApiResult<MessageDetail>> getMessageInfo(int noticeId, Receiver<MessageDetail> response) {
        return mIQjjApi.getMessageInfo(noticeId)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    /**
     * The String payload goes to the Receiver unparsed.
     */
    public DisposableSubscriber<ApiResult<String>> getMyVideo(int pageNum, int pageSize, Receiver<String> response) {
        return mIQjjApi.getMyVideo(pageNum, pageSize)
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }

    /**
     * The version data reaches the Receiver as an UpdateVersionBean; this class does not compare
     * it with the installed version.
     */
    public DisposableSubscriber<ApiResult<UpdateVersionBean>> getCurrentVersion(Receiver<UpdateVersionBean> response) {
        return mIQjjApi.getCurrentVersion()
                .compose(RxUtils.scheduler())
                .subscribeWith(response);
    }
}
