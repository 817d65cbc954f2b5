package cn.valrevia.hmbank.basic.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.valrevia.hmbank.basic.web.WebPageTest;
import cn.valrevia.hmbank.config.api.ApiConfig;

import com.dorvivia.qjj.AppHost;
import com.dorvivia.qjj.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The bank's encrypted session: with encryption on, the card password check first shakes hands
 * (the server's public key, then the AES key set), then its body and answer travel encrypted (the
 * server stand-in refuses a plain body in a session); an expired session is negotiated again.
 */
public class EncryptSessionTest extends AppTest {
    private static final String CARD = "6217000010000012345";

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
