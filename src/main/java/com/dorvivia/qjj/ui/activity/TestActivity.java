/*
 * Test screen that puts a drawable on a HoleBackgroundImageView, opens a CameraView tied to the
 * activity lifecycle, and on a tap merges a scaled picture into a video file with FFmpeg. The
 * merge runs off the main thread through an RxJava Observable, and the result is delivered on the
 * main thread. test builds the FFmpeg command through FileUtil, runs it and logs both the command
 * and the time taken.
 */
package com.dorvivia.qjj.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.base.BaseApplication;
import cn.valrevia.hmbank.libs.utils.DensityUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.ui.view.HoleBackgroundImageView;
import com.dorvivia.qjj.utils.FileUtil;
import com.otaliastudios.cameraview.CameraView;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;

/**
 * The action bar and data binding are both turned off; views are looked up in onCreate and
 * initView.
 */
public class TestActivity extends BaseActivity<ViewDataBinding> {
    private HoleBackgroundImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_hole_layout);
        imageView = findViewById(R.id.iv_img);
        findViewById(R.id.tv_add_src).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setImageDrawable(getDrawable(R.drawable.test_source_1));
            }
        });
        findViewById(R.id.tv_test_merge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // test runs on an io thread; an exception it throws is passed to onError, which is
                // observed on the main thread where hideLoading runs.
                Observable.create(emitter -> {
                    try {
                        test();
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

            }
        });
    }

    @Override
    public boolean useDataBinding() {
        return false;
    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    private CameraView cameraView;

    @Override
    public void initView(ViewDataBinding binding) {
        cameraView = findViewById(R.id.cameraView);
        // Binding the camera to this activity's lifecycle lets the library open and close the
        // camera as the activity starts and stops.
        cameraView.setLifecycleOwner(this);
        cameraView.open();
    }

    @Override
    public void initData(ViewDataBinding binding) {
    }

    // 将图片与视频合成并记录耗时
    private void test() {
        // Input video and picture paths lie under the app's external files directories for movies
        // and pictures, and the output goes to a new file from FileUtil.
        String videoInput = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath()+ File.separator+"qjj"+ File.separator+"records/20220512_114113.mp4";
        String picInput = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "IMG_CMP_515_1024769.jpg";
        File videoOutputFile = FileUtil.generateRecordFile();


        Bitmap bitmap = BitmapFactory.decodeFile(picInput);
        // The picture is reloaded at a quarter of its decoded size, so for example a 1024 x 768
        // picture becomes 256 x 192 before it is saved as PNG.
        Bitmap scaledBitmap = ImageUtils.getBitmap(picInput, bitmap.getWidth() / 4, bitmap.getHeight() / 4);

        File file = FileUtil.generateImageFile();

        ImageUtils.save(scaledBitmap, file, Bitmap.CompressFormat.PNG);

        BitmapFactory.decodeFile(file.getAbsolutePath());
        // Offsets are a quarter of the full picture's size; for the 1024 x 768 example, left is
        // 256 and top is 192.
        int left = bitmap.getWidth() / 4;
        int top = bitmap.getHeight() / 4;

        // Sizes are passed as dpToPx values divided by 4; if dpToPx(150) returns 300, the value is
        // 75.0, and the 100 dp values are turned into text before they are passed.
        String[] command = FileUtil.mergeImageVideo(videoInput, DensityUtils.dpToPx(150.0F) / 4f, DensityUtils.dpToPx(150.0F) / 4f, file.getAbsolutePath(), left, top, "" + DensityUtils.dpToPx(100.0F) / 4f, "" + DensityUtils.dpToPx(100.0F) / 4f, videoOutputFile.getAbsolutePath());
        Log.e("TestActivity", "视频合并到图片的命令是：" + Arrays.toString(command));
        // Elapsed time is measured only around runCommand, so it covers the FFmpeg run and not the
        // scaling and saving of the picture.
        long startTime = System.currentTimeMillis();
        Log.e("TestActivity", RxFFmpegInvoke.getInstance().runCommand(command, null) + " 耗费时间=" + (System.currentTimeMillis() - startTime));
    }

}
