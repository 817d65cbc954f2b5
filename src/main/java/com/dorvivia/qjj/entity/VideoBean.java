package com.dorvivia.qjj.entity;

import android.graphics.Bitmap;

import cn.valrevia.hmbank.base.vm.BaseModel;

/**
 * A finished video on this device, read from its file: name, path, duration ("mm:ss"), date and
 * first frame. Not sent to or read from the server.
 */
public class VideoBean extends BaseModel {
    private String videoName;
    private String videoPath;
    private String duration;
    private String updateTime;
    private Bitmap cover;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Bitmap getCover() {
        return cover;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }
}
