/*
 * Plain bean whose getters supply the three properties of the refresh body. Each field starts
 * null, so any field left unset reaches the serializer as null.
 */
package cn.valrevia.hmbank.basic.user;

/**
 * Body of the token refresh request, sent as JSON.
 */
public class TokenRequest {

    private String clientId;
    private String clientSecret;
    private String refreshToken;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
