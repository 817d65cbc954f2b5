package cn.valrevia.hmbank.basic.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.common.net.FastJsonConvertFactory;
import cn.valrevia.hmbank.basic.user.TokenBean;

import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;

/**
 * An answer's code decides what a Receiver does with it: "20000" delivers the parsed data, "10230"
 * (expired token) and any other code report the server's message, "-8888" is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    interface Api {
        @GET("token")
        Flowable<ApiResult<TokenBean>> token();
    }

    /** What a Receiver was given. */
    static class Recorder extends Receiver<TokenBean> {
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

    /** Serves the body through Retrofit with the app's converter and hands the result to a Receiver. */
    private static Recorder receive(String body) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> new Response.Builder()
                        .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(body, MediaType.parse("application/json")))
                        .build())
                .build();
        Api api = new Retrofit.Builder().baseUrl("http://localhost/").client(client)
                .addConverterFactory(FastJsonConvertFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Api.class);
        Recorder recorder = new Recorder();
        api.token().subscribe(recorder);
        return recorder;
    }

    @Test
    public void successDeliversTheParsedData() {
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
        Recorder r = receive("{\"code\":\"-8888\",\"message\":\"device\",\"data\":{\"token\":\"t1\"}}");
        assertNull(r.data);
        assertNull(r.message);
    }

    @Test
    public void otherCodesReportTheirCodeAndMessage() {
        Recorder r = receive("{\"code\":\"10204\",\"message\":\"not bound\"}");
        assertNull(r.data);
        assertEquals("10204", r.code);
        assertEquals("not bound", r.message);
    }
}
