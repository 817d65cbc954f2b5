package cn.valrevia.hmbank.basic.web.service;

import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JsHandler.requestFromWeb finds its service at "/web/requestFromWeb" through the ARouter that the
 * app's MainApplication sets up.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestServiceRouteTest {

    @Test
    public void requestFromWebPathGivesRequestService() {
        Object service = ARouter.getInstance().build("/web/requestFromWeb").navigation();

        assertTrue(service instanceof RequestService);
    }
}
