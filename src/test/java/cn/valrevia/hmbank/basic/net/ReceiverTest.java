/*
 * Checks how a Receiver handles answers by serving a fixed JSON body through a real Retrofit and
 * OkHttp stack with the app's FastJson converter. No network is involved: an interceptor that
 * never calls proceed builds the response itself. A Recorder subscribed to the Flowable keeps what
 * onReceive and onMessage were given, so each test can read which path the code took. One test
 * toggles AppUtils.DEBUG and reads Robolectric's ShadowLog for the interceptors' log tags; another
 * adds the fixed answer to the shared ApiService.
 */
package cn.valrevia.hmbank.basic.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.common.net.ApiService;
import cn.valrevia.common.net.FastJsonConvertFactory;
import cn.valrevia.common.net.interceptor.LoggingInterceptor;
import cn.valrevia.hmbank.basic.net.interceptor.ParamsInterceptor;
import cn.valrevia.hmbank.basic.user.TokenBean;
import cn.valrevia.hmbank.libs.utils.AppUtils;

import io.reactivex.Flowable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;

/**
 * An answer's code decides what a Receiver does with it: "20000" delivers the parsed data, "10230"
 * (expired token) and any other code report the server's message, "-8888" is dropped. Requests and
 * answers reach the system log in a debug build only.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    /**
     * Retrofit interface with a single GET of "token", resolved against the base URL and returning
     * ApiResult<TokenBean>.
     */
    interface Api {
        @GET("token")
        Flowable<ApiResult<TokenBean>> token();
    }

    /** What a Receiver was given. */
    static class Recorder extends Receiver<TokenBean> {
        /**
         * These stay null for the path that was not taken, and that null is what the asserts
         * check.
         */
        TokenBean data;
        String code;
        String message;

        @Override
        protected void onReceive(TokenBean data) {
            this.data = data;
        }

        @Override
        protected void onMessage(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /** Plays the server: answers every request with the body. */
    private static Interceptor answer(String body) {
        // Never calls chain.proceed, so no socket is opened. The original request is set because
        // Response.Builder.build() requires one.
        return chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(body, MediaType.parse("application/json")))
                .build();
    }

    /** Serves the body through Retrofit with the app's converter and hands the result to a Receiver. */
    private static Recorder receive(String body) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(answer(body))
                .build();
        // Retrofit requires a base URL ending in a slash; the host is never contacted because the
        // interceptor answers.
        Api api = new Retrofit.Builder().baseUrl("http://localhost/").client(client)
                .addConverterFactory(FastJsonConvertFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Api.class);
        Recorder recorder = new Recorder();
        // No schedulers are applied and the default call adapter runs the call synchronously, so
        // the recorder is filled by the time subscribe returns.
        api.token().subscribe(recorder);
        return recorder;
    }

    @Test
    public void successDeliversTheParsedData() {
        // Code 20000 with data: onReceive gets the parsed TokenBean and onMessage is never called,
        // so message stays null.
        Recorder r = receive("{\"code\":\"20000\",\"message\":\"ok\",\"data\":{\"tokenHead\":\"Bearer \",\"token\":\"t1\",\"refreshToken\":\"r1\"}}");
        assertEquals("t1", r.data.getToken());
        assertEquals("r1", r.data.getRefreshToken());
        assertNull(r.message);
    }

    @Test
    public void expiredTokenReportsTheServerMessage() {
        Recorder r = receive("{\"code\":\"10230\",\"message\":\"token expired\"}");
        assertNull(r.data);
        assertEquals("token expired", r.message);
    }

    @Test
    public void deviceExceptionIsDropped() {
        // The answer carries data as well, yet neither callback fires.
        Recorder r = receive("{\"code\":\"-8888\",\"message\":\"device\",\"data\":{\"token\":\"t1\"}}");
        assertNull(r.data);
        assertNull(r.message);
    }

    @Test
    public void otherCodesReportTheirCodeAndMessage() {
        Recorder r = receive("{\"code\":\"10204\",\"message\":\"not bound\"}");
        assertNull(r.data);
        // Unlike the 10230 case, this one also checks the code passed to onMessage.
        assertEquals("10204", r.code);
        assertEquals("not bound", r.message);
    }

    @Test
    public void onlyADebugBuildLogsTheLoginRequestAndItsAnswer() throws Exception {
        String token = "{\"code\":\"20000\",\"message\":\"ok\",\"data\":{\"token\":\"t1\"}}";
        // The Receiver tag is written with its trailing space because the set is compared against
        // logged tags exactly.
        Set<String> tags = new HashSet<>(Arrays.asList("ParamsInterceptor", "LoggingInterceptor", "Receiver "));
        // Runs false first, then true. Without debug no tag from the set may appear; with debug
        // every one must.
        for (boolean debug : new boolean[]{false, true}) {
            AppUtils.DEBUG = debug;
            ShadowLog.clear();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new ParamsInterceptor())
                    .addInterceptor(new LoggingInterceptor())
                    .addInterceptor(answer(token))
                    .build();
            // A login POST passes the params and logging interceptors before the fixed answer.
            // close() releases the response body.
            client.newCall(new Request.Builder().url("http://localhost/v1/authorize/mobile/login")
                    .header("Authorization", "Bearer t0")
                    .post(RequestBody.create("{\"mobile\":\"13900000000\",\"password\":\"secret\"}", MediaType.parse("application/json")))
                    .build()).execute().close();
            // The Receiver path is exercised too, so its tag can appear in the log.
            assertEquals("t1", receive(token).data.getToken());
            Set<String> logged = new HashSet<>();
            ShadowLog.getLogs().forEach(log -> logged.add(log.tag));
            // retainAll drops every other tag, so unrelated log lines cannot affect the
            // comparison.
            logged.retainAll(tags);
            assertEquals(debug ? tags : new HashSet<>(), logged);
        }
        // The static flag is reset so later tests run with debug off.
        AppUtils.DEBUG = false;
    }

    @Test
    public void aBlockingGetBeforeAnyServiceIsMadeIsAnswered() throws Exception {
        // The fixed answer is added to the shared ApiService before any service interface is
        // created. The blocking get must still pass through it and return the raw body.
        ApiService.getInstance().addInterceptor(answer("{\"code\":\"20000\"}"));
        assertEquals("{\"code\":\"20000\"}", ApiService.getInstance().get("http://localhost/v1/api/news/list").string());
    }
}
