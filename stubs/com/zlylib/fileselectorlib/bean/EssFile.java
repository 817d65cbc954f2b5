package com.zlylib.fileselectorlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Stand-in for FileSelector's EssFile (not served here): a file the user picked, as it travels
 * back in the result Intent.
 */
public class EssFile implements Parcelable {
    private final String path;

    public EssFile(File file) {
        this.path = file.getAbsolutePath();
    }

    public String getName() {
        return getFile().getName();
    }

    public File getFile() {
        return new File(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<EssFile> CREATOR = new Creator<EssFile>() {
        @Override
        public EssFile createFromParcel(Parcel source) {
            return new EssFile(new File(source.readString()));
        }

        @Override
        public EssFile[] newArray(int size) {
            return new EssFile[size];
        }
    };
}
