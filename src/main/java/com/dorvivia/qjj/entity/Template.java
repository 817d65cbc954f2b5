/*
 * Represents a template by a single int type, in which four values mark floating layouts, and
 * provides shared pixel sizes for a video tile. Cloning and parcelling both copy only the type.
 */
package com.dorvivia.qjj.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valrevia.hmbank.libs.utils.DensityUtils;

public class Template implements Parcelable, Cloneable {
    /**
     * Computed once when the class is first loaded, converting dp to pixels and truncating the
     * result to int.
     */
    public static final int VideoWidth = (int) DensityUtils.dpToPx(130f);
    public static final int VideoHeight = (int) DensityUtils.dpToPx(100f);
    public static final int VideoMargin = (int) DensityUtils.dpToPx(8f);

    public static final int FLOAT_LEFT_TOP = 5; //悬浮 左上左下	
    public static final int FLOAT_RIGHT_TOP =6; //悬浮 右上右下	
    public static final int FLOAT_LEFT_BOTTOM = 7; //悬浮 左下左上	
    public static final int FLOAT_RIGHT_BOTTOM = 8; //悬浮 右下右上

    private int type; //Template type

    public int getType() {
        return type;
    }

    public boolean isTemplateVideoFloat() {
        // True only for types 5 to 8; for example, type 6 gives true and type 4 gives false.
        return this.type == FLOAT_LEFT_TOP || this.type == FLOAT_RIGHT_TOP||this.type == FLOAT_LEFT_BOTTOM || this.type == FLOAT_RIGHT_BOTTOM;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is complete here because the only instance field is an int.
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole state is one int, which readFromParcel and the Parcel constructor read back.
        dest.writeInt(this.type);
    }

    public void readFromParcel(Parcel source) {
        this.type = source.readInt();
    }

    public Template() {
    }

    protected Template(Parcel in) {
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel source) {
            return new Template(source);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };
}
