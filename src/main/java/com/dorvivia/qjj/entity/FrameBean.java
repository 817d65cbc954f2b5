/*
 * Pairs a Bitmap with an int segment number through getters and setters; unlike most beans here it
 * is not Parcelable.
 */
package com.dorvivia.qjj.entity;

import android.graphics.Bitmap;

import cn.valrevia.hmbank.base.vm.BaseModel;

public class FrameBean extends BaseModel {
    private Bitmap bitmap;
    private int segment;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getSegment() {
        return segment;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }
}
