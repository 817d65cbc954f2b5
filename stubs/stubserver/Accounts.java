/*
 * Stand-in for the accounts part of the app's server (which can't be had): SMS codes, register,
 * log in, tokens and refresh tokens, user info, reset password and WeChat openid login/binding.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users by mobile, the SMS codes sent to them and the tokens handed out. A token lives two hours
 * and a refresh token thirty days; a refresh replaces both.
 */
final class Accounts {

    static final String TOKEN_HEAD = "Bearer ";
    private static final long TOKEN_LIFE = 2 * 3600_000L;
    private static final long REFRESH_LIFE = 30 * 24 * 3600_000L;

    /** A user as the app's User entity reads it, plus what only the server keeps. */
    static final class User {
        final String mobile;
        final String vp;
        String password;
        String nickname;
        String avatar = "";
        boolean vip;
        final List<JSONObject> videos = new ArrayList<>();

        User(String mobile, String vp) {
            this.mobile = mobile;
            this.vp = vp;
            this.nickname = mobile.length() > 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
        }

        JSONObject info(StubServer.Call call) {
            JSONObject info = new JSONObject(true);
            info.put("nickname", nickname);
            info.put("vp", vp);
            info.put("avatar", avatar.isEmpty() ? call.url("media/avatar.png") : avatar);
            info.put("vip", vip);
            return info;
        }
    }

    /** A token or refresh token: whose it is and until when. */
    private static final class Grant {
        final User user;
        volatile long expiresAt;

        Grant(User user, long life) {
            this.user = user;
            this.expiresAt = System.currentTimeMillis() + life;
        }

        boolean valid() {
            return System.currentTimeMillis() < expiresAt;
        }
    }

    private final Map<String, User> mUsers = new ConcurrentHashMap<>();
    private final Map<String, User> mOpenIds = new ConcurrentHashMap<>();
    final SmsCodes smsCodes = new SmsCodes();
    private final Map<String, Grant> mTokens = new ConcurrentHashMap<>();
    private final Map<String, Grant> mRefreshTokens = new ConcurrentHashMap<>();

    void register(StubServer server) {
        server.route("GET", "code/sendSmsCode", call -> {
            String mobile = call.query("mobile") == null ? "" : call.query("mobile").trim();
            if (!mobile.matches("1\\d{10}")) {
                throw new StubServer.Refusal("手机号格式不正确");
            }
            smsCodes.send(mobile, mobile);
            return "验证码已发送";
        });
        server.route("POST", "v1/authorize/mobile/register", call -> {
            JSONObject json = call.json();
            String mobile = call.required(json, "mobile");
            String password = call.required(json, "password");
            if (mUsers.containsKey(mobile)) {
                throw new StubServer.Refusal("该手机号已注册");
            }
            smsCodes.use(mobile, json.getString("code"));
            create(mobile).password = password;
            return "注册成功";
        });
        server.route("POST", "v1/authorize/mobile/login", call -> {
            JSONObject json = call.json();
            User user = mUsers.get(call.required(json, "mobile"));
            if (user == null) {
                throw new StubServer.Refusal("该手机号未注册");
            }
            if (user.password == null || !user.password.equals(json.getString("password"))) {
                throw new StubServer.Refusal("密码错误");
            }
            return tokens(user);
        });
        server.route("POST", "v1/authorize/user/refresh", call -> {
            Grant grant = mRefreshTokens.remove(call.required(call.json(), "refreshToken"));
            if (grant == null || !grant.valid()) {
                throw new StubServer.Refusal("登录已失效，请重新登录");
            }
            return tokens(grant.user);
        });
        server.route("GET", "v1/api/user/info", call -> call.user().info(call));
        server.route("POST", "v1/api/user/resetPassword", call -> {
            JSONObject json = call.json();
            User user = mUsers.get(call.required(json, "mobile"));
            if (user == null) {
                throw new StubServer.Refusal("该手机号未注册");
            }
            String password = call.required(json, "password");
            smsCodes.use(user.mobile, json.getString("code"));
            user.password = password;
            return "密码已重置";
        });
        server.route("POST", "v1/authorize/weixin/login", call -> {
            User user = mOpenIds.get(call.required(call.json(), "openId"));
            if (user == null) {
                throw new StubServer.Refusal(StubServer.UNBOUND, "请绑定手机号");
            }
            return tokens(user);
        });
        server.route("POST", "v1/authorize/weixin-mobile/login", call -> {
            JSONObject json = call.json();
            String openId = call.required(json, "openId");
            String mobile = call.required(json, "mobile");
            smsCodes.use(mobile, json.getString("code"));
            User user = mUsers.containsKey(mobile) ? mUsers.get(mobile) : create(mobile);
            if (json.getString("nickname") != null && !json.getString("nickname").isEmpty()) {
                user.nickname = json.getString("nickname");
            }
            if (json.getString("avatar") != null && !json.getString("avatar").isEmpty()) {
                user.avatar = json.getString("avatar");
            }
            mOpenIds.values().remove(user);
            mOpenIds.put(openId, user);
            return tokens(user);
        });
    }

    private User create(String mobile) {
        User user = new User(mobile, String.valueOf(100001 + mUsers.size()));
        mUsers.put(mobile, user);
        return user;
    }

    User user(String mobile) {
        User user = mUsers.get(mobile);
        if (user == null) {
            throw new IllegalArgumentException("no user " + mobile);
        }
        return user;
    }

    /** A fresh token and refresh token, as the app's TokenInfo reads them. */
    private JSONObject tokens(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, new Grant(user, TOKEN_LIFE));
        mRefreshTokens.put(refreshToken, new Grant(user, REFRESH_LIFE));
        JSONObject info = new JSONObject(true);
        info.put("tokenHead", TOKEN_HEAD);
        info.put("token", token);
        info.put("refreshToken", refreshToken);
        return info;
    }

    /** The user of an Authorization header ("Bearer " + token); "10230" when unknown or expired. */
    User userOf(String authorization) {
        String token = authorization == null ? "" : authorization.trim();
        if (token.startsWith(TOKEN_HEAD.trim())) {
            token = token.substring(TOKEN_HEAD.trim().length()).trim();
        }
        Grant grant = mTokens.get(token);
        if (grant == null || !grant.valid()) {
            throw new StubServer.Refusal(StubServer.TOKEN_INVALID, "登录已过期");
        }
        return grant.user;
    }

    void expireTokens(String mobile) {
        User user = user(mobile);
        mTokens.values().stream().filter(grant -> grant.user == user).forEach(grant -> grant.expiresAt = 0);
    }
}
