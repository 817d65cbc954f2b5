/*
 * A view-model that sits in front of the app's backend requests. Each public method packs its
 * arguments into a request (plain values, a JSON body from build, or multipart file parts) and
 * hands it to the repository with a Receiver. The Receiver passes the decoded result to the
 * caller's success Observer and the error message to the failure Observer. Each repository call
 * returns a subscriber, which goes into one shared field, so only the latest is kept. Methods that
 * pass mView need bindView to have been called first; until then they pass null.
 */
package com.dorvivia.qjj.vm;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import cn.valrevia.common.net.ApiService;
import cn.valrevia.common.net.RequestBody;
import cn.valrevia.hmbank.base.vm.BaseViewModel;
import cn.valrevia.hmbank.base.vm.IView;
import cn.valrevia.hmbank.basic.net.Receiver;
import cn.valrevia.hmbank.basic.user.User;

import com.alibaba.fastjson.JSON;
import com.dorvivia.qjj.entity.Banner;
import com.dorvivia.qjj.entity.BaseConfigResponse;
import com.dorvivia.qjj.entity.BindMobile;
import com.dorvivia.qjj.entity.HotRecommendResponse;
import com.dorvivia.qjj.entity.HowMakeResponse;
import com.dorvivia.qjj.entity.Login;
import com.dorvivia.qjj.entity.MessageDetail;
import com.dorvivia.qjj.entity.MessageResponse;
import com.dorvivia.qjj.entity.RealTemplate;
import com.dorvivia.qjj.entity.Register;
import com.dorvivia.qjj.entity.TabItem;
import com.dorvivia.qjj.entity.TemplateResponse;
import com.dorvivia.qjj.entity.TokenInfo;
import com.dorvivia.qjj.entity.UpdateVersionBean;
import com.dorvivia.qjj.entity.VideoClassifyBean;
import com.dorvivia.qjj.entity.VideoClassifyItem;
import com.dorvivia.qjj.vm.api.IQjjApi;
import com.dorvivia.qjj.vm.repo.QjjRepository;

import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

/**
 * The constructor must run before any request, because the repository is created there from an
 * IQjjApi proxy built by ApiService.
 */
public class QjjVM extends BaseViewModel {

    /**
     * Created once per instance and used by every request method; it is never replaced after
     * construction.
     */
    private QjjRepository mQjjRepository;
    /**
     * Set only through bindView; receivers built from it get null until then.
     */
    private IView mView;
    /**
     * Each request method assigns it, so it refers to the subscriber of the most recently started
     * call; earlier subscribers can no longer be reached from here.
     */
    private DisposableSubscriber mSubscriber;

    public QjjVM() {
        // ApiService builds an implementation of the IQjjApi interface, and that implementation is
        // handed to the repository.
        IQjjApi api = ApiService.getInstance().create(IQjjApi.class);
        mQjjRepository = new QjjRepository(api);
    }

    @Override
    public void bindView(IView view) {
        // mView is read when each receiver is built, so receivers created after this call get the
        // view, and earlier ones keep the value mView had when they were created.
        this.mView = view;
    }

    @Override
    public void init() {

    }

    /**
     * 测试接口
     *
     * @param params
     * @param onSuccess 成功回调
     * @param onFail    错误回调
     */
    public void testRequest(String params, final Observer<String> onSuccess, final Observer<String> onFail) {

        // The params string is wrapped in a RequestBody under the key "params"; the receiver is
        // built without the view argument, unlike sendSmsCode below.
        mSubscriber = mQjjRepository.testRequest(
                RequestBody.builder()
                        .add("params", params)
                        .build(), new Receiver<String>() {

                    @Override
                    protected void onReceive(String s) {
                        onSuccess.onChanged(s);
                    }

                    @Override
                    protected void onMessage(String message) {
                        onFail.onChanged(message);
                    }

                });
    }

    /**
     * 发送验证码
     *
     * @param mobile    手机号
     * @param onSuccess 成功回调
     * @param onFail    错误回调
     */
    public void sendSmsCode(String mobile, final Observer<String> onSuccess, final Observer<String> onFail) {

        // The mobile number goes to the repository as a plain value, not a JSON body; the bound
        // view is passed to the receiver, as in the other account calls.
        mSubscriber = mQjjRepository.sendSmsCode(mobile, new Receiver<String>(mView) {
            @Override
            protected void onReceive(String s) {
                onSuccess.onChanged(s);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });

    }


    /**
     * 注册登录
     *
     * @param register
     * @param onSuccess
     * @param onFail
     */
    public void register(Register register, final Observer<String> onSuccess, final Observer<String> onFail) {

        // build turns the Register object into a JSON body, so the server receives whatever that
        // object serializes to.
        mSubscriber = mQjjRepository.register(build(register), new Receiver<String>(mView) {
            @Override
            protected void onReceive(String s) {
                onSuccess.onChanged(s);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }

    /**
     * 登录
     *
     * @param login
     * @param onSuccess
     * @param onFail
     */
    public void login(Login login, final Observer<TokenInfo> onSuccess, final Observer<String> onFail) {

        // Same shape as register, but success delivers a TokenInfo instead of a string; the Login
        // object is sent as a JSON body.
        mSubscriber = mQjjRepository.login(build(login), new Receiver<TokenInfo>(mView) {
            @Override
            protected void onReceive(TokenInfo s) {
                onSuccess.onChanged(s);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }


    /**
     * 刷新Token
     *
     * @param login
     * @param onSuccess
     * @param onFail
     */
    public void refreshToken(Login login, final Observer<TokenInfo> onSuccess, final Observer<String> onFail) {

        // Uses the same Login type and JSON body builder as login and also yields a TokenInfo, so
        // both results can be handled by one observer type.
        mSubscriber = mQjjRepository.refreshToken(build(login), new Receiver<TokenInfo>(mView) {
            @Override
            protected void onReceive(TokenInfo s) {
                onSuccess.onChanged(s);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }


    /**
     * 重置密码
     *
     * @param register
     * @param onSuccess
     * @param onFail
     */
    public void resetPassword(Register register, final Observer<String> onSuccess, final Observer<String> onFail) {

        // Takes a Register just as register does, and both go through build, so one object can
        // drive either request.
        mSubscriber = mQjjRepository.resetPassword(build(register), new Receiver<String>(mView) {
            @Override
            protected void onReceive(String s) {
                onSuccess.onChanged(s);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }

    /**
     * 微信登录
     *
     * @param bindMobile
     * @param onSuccess  需绑定手机号时回调 "0"
     * @param onFail
     */
    public void weiXinLogin(BindMobile bindMobile, final Observer<String> onSuccess, final Observer<String> onFail) {

        // The BindMobile JSON body is the same shape here and in weiXinMobileLogin, so one object
        // can carry the data from this step into the binding step.
        mSubscriber = mQjjRepository.weiXinLogin(build(bindMobile), new Receiver<String>(mView) {
            @Override
            protected void onReceive(String s) {
                onSuccess.onChanged(s);
            }

            // This override receives the error code as well as the message, unlike the
            // single-argument onMessage used everywhere else in this class.
            @Override
            protected void onMessage(String code, String message) {

                // Code 10204 is reported through onSuccess as the string "0", so success observers
                // must tell "0" apart from a normal success value; any other code reaches onFail
                // with only its message, and the code is dropped.
                if (TextUtils.equals(code, "10204")) {
                    //前往绑定手机号
                    onSuccess.onChanged("0");
                } else {
                    onFail.onChanged(message);
                }
            }

        });
    }


    /**
     * 微信绑定手机号
     *
     * @param bindMobile
     * @param onSuccess  成功回调
     * @param onFail     错误回调
     */
    public void weiXinMobileLogin(BindMobile bindMobile, final Observer<String> onSuccess, final Observer<String> onFail) {

        mSubscriber = mQjjRepository.weiXinMobileLogin(build(bindMobile), new Receiver<String>(mView) {
            @Override
            protected void onReceive(String s) {
                onSuccess.onChanged(s);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param onSuccess 成功回调
     * @param onFail    错误回调
     */
    public void getUserInfo(final Observer<User> onSuccess, final Observer<String> onFail) {

        mSubscriber = mQjjRepository.getUserInfo(new Receiver<User>(mView) {
            @Override
            protected void onReceive(User user) {

                // The decoded User is passed straight through; nothing in this class stores it.
                onSuccess.onChanged(user);
            }

            @Override
            protected void onMessage(String message) {

                onFail.onChanged(message);

            }
        });
    }

    /**
     * 获取服务协议设置
     *
     * @param onSuccess
     */
    public void getServiceAgreementSetting(final Observer<BaseConfigResponse> onSuccess) {

        // There is no failure observer: onMessage below is empty, so on error the caller gets no
        // callback at all.
        mSubscriber = mQjjRepository.getServiceAgreementSetting(new Receiver<BaseConfigResponse>(mView) {
            @Override
            protected void onReceive(BaseConfigResponse baseConfigResponse) {

                onSuccess.onChanged(baseConfigResponse);

            }

            @Override
            protected void onMessage(String message) {

            }
        });
    }

    /**
     * 上传PPT
     *
     * @param file      ppt文件
     * @param onSuccess 成功回调
     * @param onFail    错误回调
     */
    public void addPPT(File file, final Observer<List<String>> onSuccess, final Observer<String> onFail) {

        // Returns before any network call when the file is null or absent; the failure observer
        // then gets an empty string, not a message.
        if (null == file || !file.exists()) {
            onFail.onChanged("");
            return;
        }
        //okhttp3的包
        okhttp3.RequestBody requestFile =
                okhttp3.RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // Sent under the form field "file" with the file's own name, so the server sees the local
        // file name.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // No view is handed to this receiver, unlike addPictures, where the caller decides.
        mSubscriber = mQjjRepository.addPPT(body, new Receiver<List<String>>() {
            @Override
            protected void onReceive(List<String> strings) {
                onSuccess.onChanged(strings);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }

    /***
     * 上传图片
     * @param files 图片集合
     * @param onSuccess
     * @param onFail
     * @param showLoading 是否显示等待动画
     */
    public void addPictures(List<File> files, final Observer<List<String>> onSuccess, final Observer<String> onFail,boolean showLoading) {

        // Only a null list is rejected; an empty list passes and sends a request with no parts.
        if (null == files) {
            onFail.onChanged("");
            return;
        }
        List<MultipartBody.Part> images = new ArrayList<>();
        // Each file becomes its own part with the generic octet-stream type, while addPPT labels
        // its part as form data.
        for (File tempFile : files) {

            //okhttp3的包
            okhttp3.RequestBody requestFile =
                    okhttp3.RequestBody.create(MediaType.parse("application/octet-stream"), tempFile);

            // Every part uses the same field name "file", so the server receives several values
            // under one name, in the list's order.
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("file", tempFile.getName(), requestFile);

            images.add(imagePart);
        }
        // When showLoading is false the receiver gets null instead of the bound view; each method
        // here with a showLoading flag makes the same choice.
        mSubscriber = mQjjRepository.addPictures(images, new Receiver<List<String>>(showLoading?mView:null) {
            @Override
            protected void onReceive(List<String> strings) {
                onSuccess.onChanged(strings);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }


    /***
     * 获取热门推荐视频
     * @param showLoading 是否显示等待动画
     * @param onSuccess
     */
    public void getHotVideoList(int pageNum, boolean showLoading, final Observer<HotRecommendResponse> onSuccess, final Observer<String> onFail) {

        // The page size is fixed at 10, and pageNum comes from the caller, so paging state is kept
        // outside this class.
        mSubscriber = mQjjRepository.getHotVideoList(pageNum, 10, new Receiver<HotRecommendResponse>(showLoading?mView:null) {
            @Override
            protected void onReceive(HotRecommendResponse hotRecommend) {

                onSuccess.onChanged(hotRecommend);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }

    /***
     * 获取如何制作视频
     * @param pageNum 页码
     * @param showLoading 是否显示等待动画
     * @param onSuccess
     */
    public void getHowMakeList(int pageNum, boolean showLoading, final Observer<HowMakeResponse> onSuccess, final Observer<String> onFail) {

        // Also fixed at 10 items per page, matching getHotVideoList.
        mSubscriber = mQjjRepository.getHowMakeList(pageNum, 10, new Receiver<HowMakeResponse>(showLoading?mView:null) {
            @Override
            protected void onReceive(HowMakeResponse howMakeResponse) {

                onSuccess.onChanged(howMakeResponse);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }

    /**
     * 获取首页Banner列表
     *
     * @param onSuccess
     * @param onFail
     */
    public void getHomeBanner(final Observer<List<Banner>> onSuccess, final Observer<String> onFail) {

        // Built without a view; both success and failure are forwarded to the caller.
        mSubscriber = mQjjRepository.getHomeBanner(new Receiver<List<Banner>>() {
            @Override
            protected void onReceive(List<Banner> banner) {

                onSuccess.onChanged(banner);

            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }

    /**
     * 获取视频分类的标题
     *
     * @param onSuccess
     * @param onFail
     */
    public void getVideoClassify(final Observer<List<VideoClassifyBean>> onSuccess, final Observer<String> onFail) {

        mSubscriber = mQjjRepository.getVideoClassify(new Receiver<List<VideoClassifyBean>>() {
            @Override
            protected void onReceive(List<VideoClassifyBean> videoClassifyList) {

                onSuccess.onChanged(videoClassifyList);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }

    /**
     * 根据分类ID获取视频
     *
     * @param id
     * @param showLoading 是否显示加载动画
     * @param onSuccess
     * @param onFail
     */
    public void getVideoClassifyItem(String id, boolean showLoading, final Observer<List<VideoClassifyItem>> onSuccess, final Observer<String> onFail) {

        // The category id is passed as a string, and no page number or size is sent for this list.
        mSubscriber = mQjjRepository.getVideoClassifyItem(id, new Receiver<List<VideoClassifyItem>>(showLoading ? mView : null) {
            @Override
            protected void onReceive(List<VideoClassifyItem> videoClassifyItems) {

                onSuccess.onChanged(videoClassifyItems);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }

    /**
     * 视频点击数增加
     *
     * @param videoClassifyItem
     * @param onSuccess
     * @param onFail
     */
    public void addViewsNum(VideoClassifyItem videoClassifyItem, final Observer<String> onSuccess, final Observer<String> onFail) {

        // The whole VideoClassifyItem is serialized as the JSON body, and the receiver is
        // explicitly given null, so this call never uses the bound view, whatever bindView set.
        mSubscriber = mQjjRepository.addViewsNum(build(videoClassifyItem),new Receiver<String>(null) {
            @Override
            protected void onReceive(String msg) {
                onSuccess.onChanged(msg);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }

    /**
     * 获取首页Banner列表
     *
     * @param onSuccess
     */
    public void getBanner(final Observer<List<Banner>> onSuccess) {

        // Unlike getHomeBanner, errors are dropped here: onMessage does nothing and there is no
        // failure observer.
        mSubscriber = mQjjRepository.getBanner(new Receiver<List<Banner>>() {
            @Override
            protected void onReceive(List<Banner> bannerList) {

                onSuccess.onChanged(bannerList);
            }

            @Override
            protected void onMessage(String message) {
            }
        });
    }

    /**
     * 获取首页推荐模板列表
     *
     * @param onSuccess 成功回调
     * @param onFail    错误回调
     */
    public void getHomeRecommendTemplate(final Observer<List<RealTemplate>> onSuccess, final Observer<String> onFail) {

        mSubscriber = mQjjRepository.getHomeRecommendTemplate(new Receiver<List<RealTemplate>>() {
            @Override
            protected void onReceive(List<RealTemplate> realTemplateList) {
                onSuccess.onChanged(realTemplateList);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }

    /**
     * 获取模板分组列表
     *
     * @param onSuccess 成功回调
     */
    public void getGroupList(final Observer<List<TabItem>> onSuccess) {

        // Always passes the bound view, with no showLoading option, and ignores errors just as
        // getBanner does.
        mSubscriber = mQjjRepository.getGroupList(new Receiver<List<TabItem>>(mView) {
            @Override
            protected void onReceive(List<TabItem> tabItemList) {

                onSuccess.onChanged(tabItemList);
            }

            @Override
            protected void onMessage(String message) {

            }
        });
    }

    /**
     * 获取模板列表
     *
     * @param groupId     分组ID
     * @param pageNum     页码
     * @param showLoading 是否显示等待动画
     * @param onSuccess   成功回调
     * @param onFail      错误回调
     */
    public void getTemplateList(int groupId, int pageNum, boolean showLoading, final Observer<TemplateResponse> onSuccess, final Observer<String> onFail) {

        // The page size here is 20, twice that of the hot and how-to lists; groupId and pageNum
        // are passed through unchanged.
        mSubscriber = mQjjRepository.getTemplateList(groupId, pageNum, 20, new Receiver<TemplateResponse>(showLoading ? mView : null) {
            @Override
            protected void onReceive(TemplateResponse templateResponse) {

                onSuccess.onChanged(templateResponse);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }


    /***
     * 获取消息列表
     * @param pageNum 页码
     * @param showLoading 是否显示等待动画
     * @param onSuccess
     * @param onFail
     */
    public void getMessageList(int pageNum, boolean showLoading, final Observer<MessageResponse> onSuccess, final Observer<String> onFail) {

        // Ten items per page, the same as the hot and how-to lists.
        mSubscriber = mQjjRepository.getMessageList(pageNum, 10, new Receiver<MessageResponse>(showLoading ? mView : null) {
            @Override
            protected void onReceive(MessageResponse messageResponse) {
                onSuccess.onChanged(messageResponse);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }

    /**
     * 获取消息详情
     *
     * @param noticesId
     * @param onSuccess 成功回调
     * @param onFail    错误回调
     */
    public void getMessageInfo(int noticesId, final Observer<MessageDetail> onSuccess, final Observer<String> onFail) {

        // Always uses the bound view, since this method has no showLoading flag.
        mSubscriber = mQjjRepository.getMessageInfo(noticesId, new Receiver<MessageDetail>(mView) {
            @Override
            protected void onReceive(MessageDetail messageDetail) {

                onSuccess.onChanged(messageDetail);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }

    /***
     * 获取我的视频
     * @param pageNum 页码
     * @param showLoading 是否显示等待动画
     * @param onSuccess
     * @param onFail
     */
    public void getMyVideo(int pageNum, boolean showLoading, final Observer<String> onSuccess, final Observer<String> onFail) {

        // Page size 20, as in getTemplateList; the result is delivered as a raw string, and
        // parsing it is left to the caller.
        mSubscriber = mQjjRepository.getMyVideo(pageNum, 20, new Receiver<String>(showLoading ? mView : null) {
            @Override
            protected void onReceive(String s) {
                onSuccess.onChanged(s);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }
    /**
     * 获取当前最新版本
     */
    public void getCurrentVersion(final Observer<UpdateVersionBean> onSuccess, final Observer<String> onFail) {

        // Built without a view; the UpdateVersionBean is forwarded unchanged, and no version
        // comparison is done here.
        mSubscriber = mQjjRepository.getCurrentVersion(new Receiver<UpdateVersionBean>() {
            @Override
            protected void onReceive(UpdateVersionBean updateVersionBean) {
                onSuccess.onChanged(updateVersionBean);
            }

            @Override
            protected void onMessage(String message) {
                onFail.onChanged(message);
            }
        });
    }


    /**
     * 构建请求内容
     *
     * @param requestObj
     * @return
     */
    public okhttp3.RequestBody build(Object requestObj) {

        // Serializes any object with fastjson and labels it as UTF-8 JSON; every method here that
        // sends an object body (register, login, refreshToken, resetPassword, both WeChat calls
        // and addViewsNum) goes through this method.
        return okhttp3.RequestBody.create(MediaType.parse("application/json;charset=utf-8")
                , JSON.toJSONString(requestObj));
    }


}
