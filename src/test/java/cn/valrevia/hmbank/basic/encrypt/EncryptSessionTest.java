package cn.valrevia.hmbank.basic.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.valrevia.common.net.ApiService;
import cn.valrevia.hmbank.basic.net.interceptor.HeadersInterceptor;
import cn.valrevia.hmbank.basic.web.WebPageTest;
import cn.valrevia.hmbank.config.api.ApiConfig;

import com.dorvivia.qjj.AppHost;
import com.dorvivia.qjj.AppTest;
import com.dorvivia.qjj.MainApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The bank's encrypted session: with encryption on, the card password check first shakes hands
 * (the server's public key, then the AES key set), then its body and answer travel encrypted (the
 * server stand-in refuses a plain body in a session); an expired session is negotiated again.
 */
public class EncryptSessionTest extends AppTest {
    private static final String CARD = "6217000010000012345";

    /**
     * Robolectric makes an application for each test while the app's statics live on: ApiService
     * keeps the client that the JVM's first request built, with the interceptors of every
     * application made until then, which would encrypt and rewrite a body more than once. This test
     * starts, as a run of the app does, from its one application's client.
     */
    @Before
    public void oneApplicationsClient() throws ReflectiveOperationException {
        ApiService service = ApiService.getInstance();
        for (String name : new String[]{"mOkHttpClient", "mInterceptors"}) {
            Field field = ApiService.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(service, null);
        }
        Field retrofits = ApiService.class.getDeclaredField("mRetrofit");
        retrofits.setAccessible(true);
        ((Map<?, ?>) retrofits.get(service)).clear();
        ((MainApplication) RuntimeEnvironment.getApplication()).initApiConfig();
    }

    /** The session lives in statics: the next test starts as a run of the app with encryption off. */
    @After
    public void endSession() throws ReflectiveOperationException {
        ApiConfig.setEncrypt(false);
        EncryptUtils.setSessionId(null);
        Field cookie = HeadersInterceptor.class.getDeclaredField("mCookie");
        cookie.setAccessible(true);
        cookie.set(null, null);
    }

    @Test
    public void cardPasswordCheckShakesHandsAndNegotiatesAnExpiredSessionAgain() {
        AppHost host = WebPageTest.launch();
        ApiConfig.setEncrypt(true);
        assertTrue(EncryptUtils.isEncryptInvalid());
        List<String> answers = new ArrayList<>();
        new EncryptVM().checkVerificationCode("123456", CARD, answers::add);
        host.await("the check's answer", () -> answers.size() == 1);
        assertEquals("验证成功", answers.get(0));
        assertFalse(EncryptUtils.isEncryptInvalid());

        server.expireBankSessions();
        new EncryptVM().checkVerificationCode("123456", CARD, answers::add);
        host.await("the answer in a new session", () -> answers.size() == 2);
        assertEquals("验证成功", answers.get(1));
        assertFalse(EncryptUtils.isEncryptInvalid());
    }
}
