package cn.valrevia.hmbank.basic.web.service;

import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$web;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * JsHandler.requestFromWeb finds its service at "/web/requestFromWeb" once ARouter is set up as the
 * Application's initARouter does it.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceRouteTest {

    @Test
    public void requestFromWebPathGivesRequestService() {
        ARouter.init(RuntimeEnvironment.getApplication());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$web());

        Object service = ARouter.getInstance().build("/web/requestFromWeb").navigation();

        assertTrue(service instanceof RequestService);
    }
}
