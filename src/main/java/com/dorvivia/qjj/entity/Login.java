package com.dorvivia.qjj.entity;

import cn.valrevia.hmbank.base.vm.BaseModel;

/**
 * Request body of the phone login and of the token refresh: the app client with either the
 * phone number and password or the refresh token.
 */
public class Login extends BaseModel {
    private String clientId;
    private String clientSecret;
    private String mobile;
    private String password;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
