package com.dorvivia.qjj.entity;

import cn.valrevia.hmbank.base.vm.BaseModel;

/**
 * The tokens a login gives: the header prefix, the access token and the refresh token.
 */
public class TokenInfo extends BaseModel {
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
