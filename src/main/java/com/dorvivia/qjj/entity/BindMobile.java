/*
 * A plain holder of seven strings, each kept in its own private field and reached only through a
 * getter and setter pair; no setter checks, trims or converts its value, so whatever is set is
 * exactly what the getter later returns.
 */
package com.dorvivia.qjj.entity;

import cn.valrevia.hmbank.base.vm.BaseModel;

/**
 * Request body of the WeChat logins: the WeChat account (openId, nickname, avatar), the app
 * client, and for binding also the phone number with its SMS code.
 */
public class BindMobile extends BaseModel {
    /**
     * All seven fields start as null and stay null until their setter is called, so a caller that
     * fills only some of them leaves the rest null.
     */
    private String code;
    private String mobile;
    private String clientId;
    private String clientSecret;
    private String avatar;
    private String nickname;
    private String openId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
