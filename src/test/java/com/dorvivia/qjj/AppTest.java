package com.dorvivia.qjj;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.hmbank.basic.user.User;
import cn.valrevia.hmbank.basic.user.UserManager;
import cn.valrevia.hmbank.libs.utils.SPManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorvivia.qjj.entity.TokenInfo;

import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Base of the tests that run the app's jobs: one server stand-in for the test JVM, and the app's
 * host setting (api.host) pointed at it before Robolectric creates the app's MainApplication.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("api.host", server.getBaseUrl());
    }

    /**
     * The app keeps its stored settings in one store for the whole JVM (SPManager's first init
     * counts), so each test starts from a fresh install's empty settings.
     */
    @Before
    public void emptySettings() {
        SPManager.clear();
    }

    /**
     * ARouter starts the activities of its routes from the application it was first given, and the
     * test JVM keeps it from test to test (init runs once): point it at this test's application.
     */
    @Before
    public void pointARouterAtThisApp() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /**
     * Makes the state of a user who registered and logged in on an earlier run: the account exists
     * on the server stand-in, and the app's UserManager holds its tokens and user info, as the
     * login and home screens store them. Call it before AppHost.launch().
     */
    protected static void signIn(String mobile, String password) throws Exception {
        register(mobile, password);
        TokenInfo token = call("POST", "v1/authorize/mobile/login",
                "{\"mobile\":\"" + mobile + "\",\"password\":\"" + password + "\"}", TokenInfo.class);
        UserManager.putToken(token.getTokenHead(), token.getToken(), token.getRefreshToken());
        UserManager.putUser(call("GET", "v1/api/user/info", null, User.class));
    }

    /** Makes the account on the server stand-in, as a user who registered on an earlier run. */
    protected static void register(String mobile, String password) throws Exception {
        call("GET", "code/sendSmsCode?mobile=" + mobile, null, Object.class);
        String code = server.getLastSmsCode(mobile);
        call("POST", "v1/authorize/mobile/register",
                "{\"mobile\":\"" + mobile + "\",\"password\":\"" + password + "\",\"code\":\"" + code + "\"}", Object.class);
    }

    /** One request to the server stand-in as the signed-in user; the envelope's data. */
    protected static <T> T call(String method, String path, String json, Class<T> type) throws Exception {
        Request.Builder request = new Request.Builder().url(server.getBaseUrl() + path);
        if (UserManager.isLogin()) {
            request.header("Authorization", UserManager.getToken());
        }
        request.method(method, json == null ? null : RequestBody.create(json, MediaType.get("application/json")));
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        ApiResult<T> result = JSON.parseObject(body, new TypeReference<ApiResult<T>>(type) {});
        if (!"20000".equals(result.getCode())) {
            throw new IllegalStateException(path + ": " + body);
        }
        return result.getData();
    }
}
