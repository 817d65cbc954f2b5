package com.dorvivia.qjj;

import cn.valrevia.common.location.LocationManger;
import cn.valrevia.common.location.LocationService;
import cn.valrevia.common.net.ApiService;
import cn.valrevia.hmbank.base.BaseApplication;
import cn.valrevia.hmbank.basic.net.interceptor.EncryptInterceptor;
import cn.valrevia.hmbank.basic.net.interceptor.HeadersInterceptor;
import cn.valrevia.hmbank.basic.net.interceptor.ParamsInterceptor;
import cn.valrevia.hmbank.basic.net.interceptor.TimeOutInterceptor;
import cn.valrevia.hmbank.basic.net.interceptor.TokenInterceptor;
import cn.valrevia.hmbank.config.api.ApiConfig;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$web;

/**
 * The app's Application: points ApiService at ApiConfig's host with the interceptors the requests
 * need, starts ARouter with the app's routes, and takes one location fix into LocationManger.
 */
public class MainApplication extends BaseApplication {

    /**
     * Headers first (token, session, cookie), then the body's device fields before the bank
     * session's encryption, the token refresh and the per-request time-outs.
     */
    @Override
    public void initApiConfig() {
        ApiService.init(this)
                .setBaseUrl(ApiConfig.getHost())
                .addInterceptor(new HeadersInterceptor())
                .addInterceptor(new ParamsInterceptor())
                .addInterceptor(new EncryptInterceptor())
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new TimeOutInterceptor());
    }

    @Override
    public void initARouter() {
        ARouter.init(this);
        // ARouter finds generated route groups by scanning the APK's dex files; where there are none
        // (Robolectric) it finds nothing, so the group the compiler made for "/web/..." is added here.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$web());
    }

    @Override
    public void initLocation() {
        LocationService service = LocationService.getInstance(this);
        service.registerListener(LocationManger.getInstance().getDefaultLocationListener());
        service.start();
    }
}
