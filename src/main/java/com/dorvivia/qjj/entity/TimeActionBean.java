/*
 * Pairs a long time with an int action and can be sent through a Parcel; neither value is
 * interpreted here.
 */
package com.dorvivia.qjj.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeActionBean implements Parcelable {
    private long time;
    private int action;

    public TimeActionBean(long time, int action) {
        this.time = time;
        this.action = action;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TimeActionBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the long first, then the int. Both readers must follow this order, or the values
        // come back misaligned.
        dest.writeLong(this.time);
        dest.writeInt(this.action);
    }

    /**
     * Overwrites this instance in place; the Parcel constructor below does the same reads for
     * CREATOR.
     */
    public void readFromParcel(Parcel source) {
        this.time = source.readLong();
        this.action = source.readInt();
    }

    protected TimeActionBean(Parcel in) {
        this.time = in.readLong();
        this.action = in.readInt();
    }

    public static final Creator<TimeActionBean> CREATOR = new Creator<TimeActionBean>() {
        @Override
        public TimeActionBean createFromParcel(Parcel source) {
            return new TimeActionBean(source);
        }

        @Override
        public TimeActionBean[] newArray(int size) {
            return new TimeActionBean[size];
        }
    };
}
