/*
 * Plain bean with a no-arg constructor and a getter and setter for each field, so a JSON parser
 * can fill it. All three fields start null, and nothing here joins or checks them.
 */
package cn.valrevia.hmbank.basic.user;

/**
 * Tokens issued by the refresh endpoint. The stored Authorization value is tokenHead + token.
 */
public class TokenBean {

    private String tokenHead;
    private String token;
    private String refreshToken;

    public String getTokenHead() {
        return tokenHead;
    }

    public void setTokenHead(String tokenHead) {
        this.tokenHead = tokenHead;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
