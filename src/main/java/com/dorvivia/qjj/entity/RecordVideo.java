/*
 * Ties one recorded segment number to its RecordFileBean and also holds an OperateView and a
 * Bitmap. Only the segment number and the file bean go into a Parcel, so after a Parcel round trip
 * the view and bitmap fields are null.
 */
package com.dorvivia.qjj.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import cn.jarlen.photoedit.operate.OperateView;

/**
 * 录制好的视频片段
 */
public class RecordVideo implements Parcelable {
    private OperateView operateView;
    private Bitmap operateViewBmp;
    private RecordFileBean recordFileBean; //录制的文件
    private int segment; //第几个片段

    public int getSegment() {
        return segment;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    public RecordFileBean getRecordFileBean() {
        return recordFileBean;
    }

    public void setRecordFileBean(RecordFileBean recordFileBean) {
        this.recordFileBean = recordFileBean;
    }

    public OperateView getOperateView() {
        return operateView;
    }

    public void setOperateView(OperateView operateView) {
        this.operateView = operateView;
    }

    public Bitmap getOperateViewBmp() {
        return operateViewBmp;
    }

    public void setOperateViewBmp(Bitmap operateViewBmp) {
        this.operateViewBmp = operateViewBmp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.segment);
        // The nested bean is written with its class name, so readers must pass a class loader that
        // can find RecordFileBean.
        dest.writeParcelable(this.recordFileBean, flags);
    }

    public void readFromParcel(Parcel source) {
        // The order must match writeToParcel: the segment int first, then the file bean.
        this.segment = source.readInt();
        this.recordFileBean = source.readParcelable(RecordFileBean.class.getClassLoader());
    }

    public RecordVideo() {
    }

    /**
     * CREATOR builds new instances through this constructor; operateView and operateViewBmp stay
     * null here.
     */
    protected RecordVideo(Parcel in) {
        this.segment = in.readInt();
        this.recordFileBean = in.readParcelable(RecordFileBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<RecordVideo> CREATOR = new Parcelable.Creator<RecordVideo>() {
        @Override
        public RecordVideo createFromParcel(Parcel source) {
            return new RecordVideo(source);
        }

        @Override
        public RecordVideo[] newArray(int size) {
            return new RecordVideo[size];
        }
    };
}
