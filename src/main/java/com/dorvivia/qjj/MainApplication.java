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

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$ccb;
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
        // ARouter finds generated route groups by scanning the APK's dex files; where there are none
        // (Robolectric) it finds nothing, so the groups the compiler made are added here: its own
        // services' group (the interceptor service that routes to activities pass through) before
        // init looks that service up, the app's "/web/..." and "/ccb/..." groups after.
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$web());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$ccb());
    }

    @Override
    public void initLocation() {
        LocationService service = LocationService.getInstance(this);
        service.registerListener(LocationManger.getInstance().getDefaultLocationListener());
        service.start();
    }
}
