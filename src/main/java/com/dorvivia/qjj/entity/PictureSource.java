/*
 * Carries an image as an int id plus a string path and can cross a Parcel with both fields intact.
 */
package com.dorvivia.qjj.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureSource implements Parcelable {

    private int imgId;
    private String imgPath;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int first, then the string. readFromParcel and the Parcel constructor read
        // them back in that same order, and a mismatch would shift every field.
        dest.writeInt(this.imgId);
        dest.writeString(this.imgPath);
    }

    /**
     * Overwrites this instance's fields from source, while CREATOR builds a fresh object through
     * the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.imgId = source.readInt();
        this.imgPath = source.readString();
    }

    public PictureSource() {
    }

    protected PictureSource(Parcel in) {
        this.imgId = in.readInt();
        this.imgPath = in.readString();
    }

    public static final Parcelable.Creator<PictureSource> CREATOR = new Parcelable.Creator<PictureSource>() {
        @Override
        public PictureSource createFromParcel(Parcel source) {
            return new PictureSource(source);
        }

        @Override
        public PictureSource[] newArray(int size) {
            return new PictureSource[size];
        }
    };
}
