/*
 * Keeps three strings, each behind a getter and setter that store and return the value unchanged,
 * with no checks.
 */
package com.dorvivia.qjj.entity;

import cn.valrevia.hmbank.base.vm.BaseModel;

/**
 * A video category of the home screen: its id, name and picture.
 */
public class VideoClassifyBean extends BaseModel {
    /**
     * The id is held as a String, so nothing here parses it as a number and any text is kept as
     * given.
     */
    private String id;
    private String cateName;
    private String catePic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCatePic() {
        return catePic;
    }

    public void setCatePic(String catePic) {
        this.catePic = catePic;
    }
}
