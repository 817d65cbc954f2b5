/*
 * Describes one recorded video file: the resource it belongs to, its path, an optional Template,
 * the recording mode, the cover image size and the camera orientation. createImageFile renders a
 * given ImageView into a PNG cover on an I/O thread and publishes the file path in a volatile
 * field that getNewImageFilePath reads. clone gives an independent copy that includes its own
 * Template. The Parcelable members move every field except the cover path across a Parcel, so that
 * path is null on a rebuilt copy.
 */
package com.dorvivia.qjj.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ImageUtils;
import com.dorvivia.qjj.utils.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 录制的视频文件bean，默认一个视频绑定一个template
 */
public class RecordFileBean implements Parcelable, Cloneable {
    private String resourceId; //视频属于哪个资源
    private String filePath; //target file path
    private Template template; //初始视频录制时默认的模板 ~not must~
    private int recordMode; //录制的模式
    private int imageWidth; //封面图宽度
    private int imageHeight; //封面图高度
    private int orientation; //录制时相机所处位置
    private volatile String newImageFilePath; //视频封面文件

    /**
     * Sets every field except the cover path, which stays null until createImageFile finishes.
     */
    public RecordFileBean(String resourceId, String filePath, Template template, int recordMode, int imageWidth, int imageHeight, int orientation) {
        this.resourceId = resourceId;
        this.filePath = filePath;
        this.template = template;
        this.recordMode = recordMode;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.orientation = orientation;
    }

    // 生成视频封面文件
    public void createImageFile(final ImageView generateFileImageView) {
        // subscribeOn runs the work on an I/O thread and observeOn moves the callbacks to the main
        // thread. The emitter never emits a value; it only completes or fails.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    Bitmap viewBitmap = ImageUtils.view2Bitmap(generateFileImageView);
                    // Scales the view snapshot to 1920 by 1200 pixels whatever the view's own
                    // size.
                    Bitmap scaledBitmap = ImageUtils.scale(viewBitmap, 1920, 1200);
                    File file = FileUtil.generateImageFile();
                    ImageUtils.save(scaledBitmap, file, Bitmap.CompressFormat.PNG);
                    // The path is stored only after the PNG has been saved, so a reader never sees
                    // a path to a file that is still being written.
                    newImageFilePath = file.getAbsolutePath();
                    emitter.onComplete();
                } catch (Exception e) {
                    // Any exception from the snapshot, the scaling, the file creation or the save
                    // reaches onError below.
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The cover path ends in one of three states: null while the task has not
                        // finished, the absolute file path on success, or an empty string after a
                        // failure.
                        newImageFilePath = "";

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Can be called from any thread. Because the field is volatile, the latest write from the
     * worker thread or the main thread is visible here.
     */
    public String getNewImageFilePath() {
        return newImageFilePath;
    }



    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Copies every field through Object.clone, the cover path included. The caller must cast the
     * returned Object back to RecordFileBean.
     */
    @Override
    public Object clone() {
        RecordFileBean o = null;
        try {
            o = (RecordFileBean) super.clone();
            // template, when there is one, is cloned too, so changes to the copy's template leave
            // the original untouched. Any exception here makes clone return null.
            o.template = this.template == null ? null : (Template) this.template.clone();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return o;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resourceId);
        dest.writeString(this.filePath);
        // writeParcelable records the Template's class name ahead of its data. A null template is
        // written as null and reads back as null.
        dest.writeParcelable(this.template, flags);
        dest.writeInt(this.recordMode);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        // Fields go out in declaration order, leaving out the cover path. readFromParcel and the
        // Parcel constructor must read them in exactly this order.
        dest.writeInt(this.orientation);
    }

    public void readFromParcel(Parcel source) {
        this.resourceId = source.readString();
        this.filePath = source.readString();
        // The class loader lets readParcelable find Template when it rebuilds the nested object.
        this.template = source.readParcelable(Template.class.getClassLoader());
        this.recordMode = source.readInt();
        this.imageWidth = source.readInt();
        this.imageHeight = source.readInt();
        this.orientation = source.readInt();
    }

    public RecordFileBean() {
    }

    /**
     * CREATOR uses this constructor; the cover path is left null.
     */
    protected RecordFileBean(Parcel in) {
        this.resourceId = in.readString();
        this.filePath = in.readString();
        this.template = in.readParcelable(Template.class.getClassLoader());
        this.recordMode = in.readInt();
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.orientation = in.readInt();
    }

    public static final Parcelable.Creator<RecordFileBean> CREATOR = new Parcelable.Creator<RecordFileBean>() {
        @Override
        public RecordFileBean createFromParcel(Parcel source) {
            return new RecordFileBean(source);
        }

        @Override
        public RecordFileBean[] newArray(int size) {
            return new RecordFileBean[size];
        }
    };
}
