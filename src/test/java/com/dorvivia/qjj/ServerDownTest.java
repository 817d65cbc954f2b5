/*
 * Points the app's api.host at a local port with nothing listening, opens the hot-videos screen,
 * and checks that it shows Receiver's server-error message with a visible retry action.
 */
package com.dorvivia.qjj;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.valrevia.hmbank.basic.net.Receiver;

import com.dorvivia.qjj.ui.activity.HotRecommendActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

/** The app with its server out of reach: the screens show the error the request ended with. */
public class ServerDownTest extends AppTest {

    @BeforeClass
    public static void serverOutOfReach() throws Exception {
        // Binding port 0 picks a free port. Closing the socket at the end of the try leaves that
        // port unbound, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.host", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
    }

    @Test
    public void hotVideosShowTheErrorWithARetry() {
        AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HotRecommendActivity.class));
        // The error view appears only once the request has failed, so the test waits for tv_tip
        // before checking it.
        host.await("error view", () -> host.top().findViewById(R.id.tv_tip) != null);
        assertEquals(Receiver.NETWORK_SERVER_ERROR_MESSAGE, ((TextView) host.top().findViewById(R.id.tv_tip)).getText().toString());
        TextView retry = host.top().findViewById(R.id.tv_action);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(host.top().getString(R.string.common_retry_refresh), retry.getText().toString());
    }
}
