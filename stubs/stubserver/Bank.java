/*
 * Stand-in for the bank part of the app's server (which can't be had): the encryption handshake
 * and encrypted bodies that EncryptUtils and EncryptInterceptor expect, the bank card password
 * check, the verification-code paths, the account lists, the loan interest detail and the loan
 * rate page, with the customer's data read from stubs/stubserver/data/bank.json.
 */
package stubserver;

import cn.cgnb.ses.client.util.HandStringTool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

/**
 * The handshake: "security/public" opens a session, answers the RSA public key (X.509 DER) as the
 * body and the session id in the SET-CGNBSSID header; "security/setKey" takes
 * {@code SHA-256(sessionId | key) | RSA(key) | value} (HandStringTool's javadoc) and keeps the AES
 * key. From then on a request that carries the session id in its CGNBSSID header and no
 * "Aes: false" header has its JSON body decrypted and its JSON answer encrypted as
 * HandStringTool's values. An unknown or idle session gets HTTP 432, a bad handshake or body 431,
 * on which the app shakes hands again.
 */
final class Bank {

    private static final int SHAKEHANDS_FAILED = 431;
    private static final int SESSION_TIMEOUT = 432;
    private static final long SESSION_IDLE = 30 * 60_000L;
    /** The envelope code when a card password was wrong too often (ApiCode.BANK_PWD_LIMIT). */
    private static final String PASSWORD_LIMIT = "MM000138";
    private static final int MAX_PASSWORD_TRIES = 5;

    /** An encryption session: its AES key once set, and when it was last used. */
    static final class Session {
        final String id;
        byte[] key;
        volatile long lastUsed = System.currentTimeMillis();

        Session(String id) {
            this.id = id;
        }
    }

    private final JSONObject mData;
    private final SmsCodes mSmsCodes;
    private final Map<String, Session> mSessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> mWrongPasswords = new ConcurrentHashMap<>();
    private KeyPair mKeyPair;

    private Bank(SmsCodes smsCodes) throws IOException {
        mSmsCodes = smsCodes;
        mData = JSON.parseObject(new String(Files.readAllBytes(StubServer.HOME.resolve("data/bank.json")),
                StandardCharsets.UTF_8), Feature.OrderedField);
    }

    static Bank register(StubServer server) throws IOException {
        Bank bank = new Bank(server.accounts.smsCodes);
        server.route("POST", "pmbank/security/public", bank::publicKey);
        server.route("POST", "pmbank/security/setKey", bank::setKey);
        server.route("POST", "pmbank/account/bankcard/setup/validateBankCardPassword", call -> {
            JSONObject json = call.json();
            String card = call.required(json, "cardNumber");
            String password = bank.mData.getJSONObject("cardPasswords").getString(card);
            if (password == null) {
                throw new StubServer.Refusal("银行卡不存在");
            }
            if (bank.mWrongPasswords.getOrDefault(card, 0) >= MAX_PASSWORD_TRIES) {
                throw new StubServer.Refusal(PASSWORD_LIMIT, "密码错误次数超限");
            }
            if (!password.equals(json.getString("pwd"))) {
                bank.mWrongPasswords.merge(card, 1, Integer::sum);
                throw new StubServer.Refusal("密码错误");
            }
            bank.mWrongPasswords.remove(card);
            return "验证成功";
        });
        server.route("POST", "pmbank/public/verificationCode/sendVerificationCode", call -> {
            JSONObject json = call.json();
            String account = call.required(json, "userAccount");
            JSONObject sent = new JSONObject();
            sent.put("result", bank.mSmsCodes.send(account + ":" + json.getString("type"), account));
            return sent;
        });
        server.route("POST", "pmbank/public/verificationCode/checkVerificationCode", call -> {
            JSONObject json = call.json();
            String account = call.required(json, "userAccount");
            bank.mSmsCodes.use(account + ":" + json.getString("type"), json.getString("verificationCode"));
            return "验证成功";
        });
        server.route("POST", "pmbank/account/bankcard/v1/userBindAccountList", call -> {
            call.user();
            JSONObject answer = new JSONObject();
            answer.put("cardList", bank.mData.getJSONArray("accounts").stream()
                    .filter(account -> ((JSONObject) account).getBooleanValue("bindCard"))
                    .collect(Collectors.toList()));
            return answer;
        });
        server.route("POST", "pmbank/charge/commonInfo/queryAccountListInfo", call -> {
            call.user();
            JSONObject answer = new JSONObject();
            answer.put("items", bank.mData.getJSONArray("accounts"));
            return answer;
        });
        server.route("POST", "pmbank/loans/v2/loan/credit/interest/detail", call -> bank.interest(call.json()));
        for (String page : new String[]{"pmbank/h5/loan/", "pmbank/h5/loan/index.html"}) {
            server.route("GET", page, call -> bank.ratePage());
        }
        return bank;
    }

    /** Answers the verification paths of the newer protocol, "pmbank/{path}/verification/...". */
    Object verification(StubServer.Call call) {
        JSONObject json = call.json();
        String id = call.required(json, "verificationId");
        String flow = call.path.substring(0, call.path.indexOf("/verification/"));
        JSONObject answer = new JSONObject(true);
        if (call.path.endsWith("/send/message")) {
            answer.put("code", mSmsCodes.send(flow + ":" + id, id));
            return answer;
        }
        try {
            mSmsCodes.use(flow + ":" + id, json.getString("verificationCode"));
            answer.put("result", true);
            answer.put("nextStep", UUID.randomUUID().toString().replace("-", ""));
        } catch (StubServer.Refusal refusal) {
            answer.put("result", false);
            answer.put("errorMessage", refusal.getMessage());
        }
        return answer;
    }

    void expireSessions() {
        mSessions.clear();
    }

    private synchronized KeyPair keyPair() throws GeneralSecurityException {
        if (mKeyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            mKeyPair = generator.generateKeyPair();
        }
        return mKeyPair;
    }

    private Object publicKey(StubServer.Call call) throws GeneralSecurityException {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""));
        mSessions.put(session.id, session);
        StubServer.Raw raw = new StubServer.Raw(200, "application/octet-stream", keyPair().getPublic().getEncoded());
        raw.headers.put("SET-CGNBSSID", "CGNBSSID=" + session.id + "; Path=/");
        return raw;
    }

    /** Reads hash (32) | RSA-encrypted key | value, checks both against the session and keeps the key. */
    private Object setKey(StubServer.Call call) throws GeneralSecurityException {
        Session session = mSessions.get(String.valueOf(call.header("CGNBSSID")));
        if (session == null) {
            return new StubServer.Raw(SESSION_TIMEOUT, "text/plain", new byte[0]);
        }
        int rsaLength = ((RSAPublicKey) keyPair().getPublic()).getModulus().bitLength() / 8;
        byte[] body = call.body;
        try {
            if (body.length < 32 + rsaLength) {
                throw new GeneralSecurityException("set-key body too short");
            }
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair().getPrivate());
            byte[] key = rsa.doFinal(Arrays.copyOfRange(body, 32, 32 + rsaLength));
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(session.id.getBytes(StandardCharsets.UTF_8));
            if (!MessageDigest.isEqual(digest.digest(key), Arrays.copyOfRange(body, 0, 32))) {
                throw new GeneralSecurityException("hash mismatch");
            }
            HandStringTool.checkBusinessMac(session.id, key, Arrays.copyOfRange(body, 32 + rsaLength, body.length));
            session.key = key;
        } catch (GeneralSecurityException e) {
            StubServer.log("handshake refused: " + e.getMessage());
            mSessions.remove(session.id);
            return new StubServer.Raw(SHAKEHANDS_FAILED, "text/plain", new byte[0]);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("code", StubServer.OK);
        answer.put("message", "success");
        return new StubServer.Raw(200, "application/json;charset=utf-8", JSON.toJSONBytes(answer));
    }

    /**
     * For a request of an encryption session: decrypts its JSON body in place and answers null, or
     * answers the 431/432 refusal. Requests outside a session are left alone.
     */
    StubServer.Raw open(StubServer.Call call) {
        String id = call.header("CGNBSSID");
        if (id == null || "false".equals(call.header("Aes"))) {
            return null;
        }
        Session session = mSessions.get(id);
        if (session == null || session.key == null
                || System.currentTimeMillis() - session.lastUsed > SESSION_IDLE) {
            mSessions.remove(id);
            return new StubServer.Raw(SESSION_TIMEOUT, "text/plain", new byte[0]);
        }
        session.lastUsed = System.currentTimeMillis();
        String type = call.header("Content-Type");
        if (call.body.length > 0 && type != null && type.contains("json")) {
            try {
                call.body = HandStringTool.checkBusinessMac(session.id, session.key, call.body).getPlain();
            } catch (GeneralSecurityException e) {
                return new StubServer.Raw(SHAKEHANDS_FAILED, "text/plain", new byte[0]);
            }
        }
        call.session = session;
        return null;
    }

    /** Encrypts a JSON answer for the call's session; other answers go as they are. */
    static StubServer.Raw seal(StubServer.Call call, StubServer.Raw raw) throws GeneralSecurityException {
        if (call.session == null || !raw.contentType.contains("json")) {
            return raw;
        }
        StubServer.Raw sealed = new StubServer.Raw(raw.status, raw.contentType,
                HandStringTool.makeValues(call.session.id, call.session.key, raw.body).getRandomEncode());
        sealed.headers.putAll(raw.headers);
        return sealed;
    }

    /**
     * The interest of a loan of amount for days, section by section of the rate table: each day
     * of a section earns amount * rate% / 360; a coupon takes its deduction off the total.
     */
    private JSONObject interest(JSONObject json) {
        BigDecimal amount;
        int days;
        try {
            amount = new BigDecimal(json.getString("amount").trim());
            days = Integer.parseInt(json.getString("days").trim());
        } catch (RuntimeException e) {
            throw new StubServer.Refusal("请输入正确的金额和天数");
        }
        int maxDays = mData.getIntValue("maxDays");
        if (amount.signum() <= 0 || days < 1 || days > maxDays) {
            throw new StubServer.Refusal("借款金额须大于0，天数须在1到" + maxDays + "之间");
        }
        JSONArray rows = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        StringBuilder formula = new StringBuilder();
        for (Object item : mData.getJSONArray("rates")) {
            JSONObject rate = (JSONObject) item;
            int from = rate.getIntValue("from");
            if (from > days) {
                break;
            }
            int sectionDays = Math.min(days, rate.getIntValue("to")) - from + 1;
            BigDecimal perDay = amount.multiply(new BigDecimal(rate.getString("rate")))
                    .divide(BigDecimal.valueOf(36000), 8, RoundingMode.HALF_UP);
            BigDecimal sectionInterest = perDay.multiply(BigDecimal.valueOf(sectionDays)).setScale(2, RoundingMode.HALF_UP);
            JSONObject row = new JSONObject(true);
            row.put("days", "第" + from + "-" + rate.getIntValue("to") + "天");
            row.put("interestRate", rate.getString("rate"));
            row.put("sectionIntervalDay", sectionDays);
            row.put("interest", perDay.doubleValue());
            row.put("formula", amount.toPlainString() + "*" + rate.getString("rate") + "%/360x" + sectionDays
                    + "=" + sectionInterest.toPlainString() + "元");
            rows.add(row);
            total = total.add(sectionInterest);
            formula.append(formula.length() == 0 ? "" : "+").append(sectionInterest.toPlainString());
        }
        JSONObject table = new JSONObject(true);
        table.put("amount", amount.toPlainString());
        table.put("days", String.valueOf(days));
        table.put("interestTable", rows);
        String couponNo = json.getString("couponNo");
        if (couponNo != null && !couponNo.trim().isEmpty()) {
            String deduction = mData.getJSONObject("coupons").getString(couponNo.trim());
            if (deduction == null) {
                throw new StubServer.Refusal("优惠券不存在");
            }
            BigDecimal off = new BigDecimal(deduction).min(total);
            table.put("deductionInterest", off.toPlainString());
            formula.append("-").append(off.toPlainString());
            total = total.subtract(off);
        }
        table.put("totalInterest", total.toPlainString());
        table.put("totalInterestFormula", formula + "=" + total.toPlainString() + "元");
        return table;
    }

    /** The loan rate page that ChooseNormalInterestRateWidget opens: the rate table as HTML. */
    private StubServer.Raw ratePage() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>贷款利率</title></head><body>"
                + "<h3>贷款利率</h3><table border=\"1\" cellpadding=\"6\"><tr><th>借款天数</th><th>年利率</th></tr>");
        for (Object item : mData.getJSONArray("rates")) {
            JSONObject rate = (JSONObject) item;
            html.append("<tr><td>第").append(rate.getIntValue("from")).append('-').append(rate.getIntValue("to"))
                    .append("天</td><td>").append(rate.getString("rate")).append("%</td></tr>");
        }
        html.append("</table><p>利息 = 金额 × 年利率 ÷ 360 × 天数</p></body></html>");
        return new StubServer.Raw(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }
}
