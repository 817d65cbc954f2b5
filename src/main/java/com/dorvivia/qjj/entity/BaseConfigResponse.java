/*
 * Holds three string settings (avatar, watermark and service agreement), each with a plain getter
 * and setter, on top of whatever BaseModel supplies.
 */
package com.dorvivia.qjj.entity;

import cn.valrevia.hmbank.base.vm.BaseModel;

public class BaseConfigResponse extends BaseModel {
    private String avatar;
    private String waterMark;
    private String serviceAgreement;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
    }

    public String getServiceAgreement() {
        return serviceAgreement;
    }

    public void setServiceAgreement(String serviceAgreement) {
        this.serviceAgreement = serviceAgreement;
    }
}
