/*
 * Stand-in for the SMS gateway behind the app's server (which can't be had): it makes the
 * verification codes and "sends" them by printing them to the log.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Codes by what they verify (a mobile, a bank verification), each good for five minutes, one use
 * and five wrong tries.
 */
final class SmsCodes {

    /** The envelope code when a code was tried wrong too often (ApiCode.SMS_CODE_LIMIT). */
    static final String TOO_MANY_TRIES = "VC0003";
    private static final long LIFE = 5 * 60_000L;
    private static final int MAX_TRIES = 5;

    private static final class Sent {
        final String code;
        final long expiresAt = System.currentTimeMillis() + LIFE;
        int wrongTries;

        Sent(String code) {
            this.code = code;
        }
    }

    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Sent> mSent = new ConcurrentHashMap<>();
    private final Map<String, String> mLastTo = new ConcurrentHashMap<>();

    /** Makes a six-digit code for the key and prints it as sent to the recipient. */
    String send(String key, String to) {
        String code = String.format("%06d", mRandom.nextInt(1_000_000));
        mSent.put(key, new Sent(code));
        mLastTo.put(to, code);
        StubServer.log("SMS to " + to + ": verification code " + code);
        return code;
    }

    /** The last code sent to the recipient, or null. */
    String lastTo(String to) {
        return mLastTo.get(to);
    }

    /** Checks the code sent for the key and uses it up; refuses a wrong, stale or missing one. */
    void use(String key, String code) {
        Sent sent = mSent.get(key);
        if (sent == null) {
            throw new StubServer.Refusal("请先获取验证码");
        }
        if (code == null || !sent.code.equals(code.trim())) {
            if (++sent.wrongTries >= MAX_TRIES) {
                mSent.remove(key);
                throw new StubServer.Refusal(TOO_MANY_TRIES, "验证码错误次数过多，请重新获取");
            }
            throw new StubServer.Refusal("验证码错误");
        }
        mSent.remove(key);
        if (System.currentTimeMillis() > sent.expiresAt) {
            throw new StubServer.Refusal("验证码已过期，请重新获取");
        }
    }
}
