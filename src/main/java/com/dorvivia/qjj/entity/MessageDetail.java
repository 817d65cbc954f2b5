/*
 * Holds four strings of a notice, each in a private field behind a getter and setter that store
 * and return the value unchanged.
 */
package com.dorvivia.qjj.entity;

import cn.valrevia.hmbank.base.vm.BaseModel;

/**
 * A notice in full: picture, title, HTML content and the time it was made ("yyyy-MM-dd HH:mm:ss").
 */
public class MessageDetail extends BaseModel {
    private String thumbnail;
    private String title;
    private String content;
    private String createTime;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * The setter neither parses createTime nor checks it against that format, so any text can be
     * stored here.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
