/*
 * Groups recorded video segments under one draft id, with an optional cover Bitmap, and can travel
 * in a Parcel. Only the id and the segment list are parcelled, so a copy rebuilt from a Parcel has
 * a null cover.
 */
package com.dorvivia.qjj.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 所有剪辑好的片段的合集称为草稿
 */
public class DraftsBean implements Parcelable {
    private String draftsId; //id 一个草稿包含的视频片段属于同一个draftsId
    private List<RecordVideo> recordVideoList; //剪辑好的视频列表
    private Bitmap cover;//草稿封面

    public String getDraftsId() {
        return draftsId;
    }

    public void setDraftsId(String draftsId) {
        this.draftsId = draftsId;
    }

    public List<RecordVideo> getRecordVideoList() {
        return recordVideoList;
    }

    public void setRecordVideoList(List<RecordVideo> recordVideoList) {
        this.recordVideoList = recordVideoList;
    }

    public Bitmap getCover() {
        return cover;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.draftsId);
        // Each RecordVideo is written through its own writeToParcel. A null list is written as a
        // marker and reads back as null.
        dest.writeTypedList(this.recordVideoList);
    }

    /**
     * Reads in the order they were written, id then list, and refills this instance instead of
     * making a new one.
     */
    public void readFromParcel(Parcel source) {
        this.draftsId = source.readString();
        this.recordVideoList = source.createTypedArrayList(RecordVideo.CREATOR);
    }

    public DraftsBean() {
    }

    /**
     * CREATOR uses this constructor; its reads must stay in step with the order in writeToParcel.
     */
    protected DraftsBean(Parcel in) {
        this.draftsId = in.readString();
        this.recordVideoList = in.createTypedArrayList(RecordVideo.CREATOR);
    }

    public static final Parcelable.Creator<DraftsBean> CREATOR = new Parcelable.Creator<DraftsBean>() {
        @Override
        public DraftsBean createFromParcel(Parcel source) {
            return new DraftsBean(source);
        }

        @Override
        public DraftsBean[] newArray(int size) {
            return new DraftsBean[size];
        }
    };
}
