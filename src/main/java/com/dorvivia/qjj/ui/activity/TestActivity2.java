/*
 * Manual test screen for video recording with a CameraView. Its buttons start and stop a snapshot
 * recording into a file from FileUtil, switch the preview between filling its parent and 200x200
 * pixels, and log whether a video is being taken. initView finds the buttons and the camera view,
 * ties the camera to the activity lifecycle and opens it. It then adds a listener that only logs
 * when a recording starts, ends and is delivered, under the tag devlog. The cameraView field set
 * in initView is used by the button handlers and by onDestroy.
 */
package com.dorvivia.qjj.ui.activity;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.valrevia.hmbank.base.BaseActivity;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.utils.FileUtil;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;

import java.io.File;

public class TestActivity2 extends BaseActivity<ViewDataBinding> {

    private TextView tv_start_record;
    private TextView tv_stop_record;
    private TextView tv_change_large;
    private TextView tv_change_small;
    private TextView tv_get_debug;

    private CameraView cameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView finds every view with findViewById, so it depends on this layout having been
        // set first.
        setContentView(R.layout.activity_test_2);
    }

    @Override
    public boolean useDataBinding() {
        return false;
    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    @Override
    public void initView(ViewDataBinding binder) {
        tv_start_record = findViewById(R.id.tv_start_record);
        tv_start_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecord();
            }
        });
        tv_stop_record = findViewById(R.id.tv_stop_record);
        tv_stop_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecord();
            }
        });
        tv_change_large = findViewById(R.id.tv_change_large);
        tv_change_large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSize(true);

            }
        });
        tv_change_small = findViewById(R.id.tv_change_small);
        tv_change_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSize(false);
            }
        });
        tv_get_debug = findViewById(R.id.tv_get_debug);
        tv_get_debug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String concatenation turns the boolean into "true" or "false" so it can be
                // logged.
                Log.e("devlog", cameraView.isTakingVideo() + "");
            }
        });
        cameraView = findViewById(R.id.cameraView);
        // Ties the camera to this activity's lifecycle so the library opens and closes it as the
        // activity resumes and pauses; open() is also called directly right after.
        cameraView.setLifecycleOwner(this);
        cameraView.open();
        // Every override except the three video callbacks only calls super; the video ones add a
        // log line so the start, end and delivery of a recording can be followed in logcat.
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                super.onCameraOpened(options);
            }

            @Override
            public void onCameraClosed() {
                super.onCameraClosed();
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
                Log.e("devlog", "onVideoTaken");
            }

            @Override
            public void onOrientationChanged(int orientation) {
                super.onOrientationChanged(orientation);
            }

            @Override
            public void onAutoFocusStart(@NonNull PointF point) {
                super.onAutoFocusStart(point);
            }

            @Override
            public void onAutoFocusEnd(boolean successful, @NonNull PointF point) {
                super.onAutoFocusEnd(successful, point);
            }

            @Override
            public void onZoomChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
                super.onZoomChanged(newValue, bounds, fingers);
            }

            @Override
            public void onExposureCorrectionChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
                super.onExposureCorrectionChanged(newValue, bounds, fingers);
            }

            @Override
            public void onVideoRecordingStart() {
                super.onVideoRecordingStart();
                Log.e("devlog", "onVideoRecordingStart");
            }

            @Override
            public void onVideoRecordingEnd() {
                super.onVideoRecordingEnd();
                Log.e("devlog", "onVideoRecordingEnd");
            }
        });


    }

    private void startRecord() {
        // Each tap asks FileUtil for a new file and passes it to takeVideoSnapshot, which records
        // the rendered preview into it; the finished result arrives later through onVideoTaken.
        File file = FileUtil.generateRecordFile();
        cameraView.takeVideoSnapshot(file);
        Log.e("devlog", "takeVideoSnapshot");
    }

    private void stopRecord() {
        // Ends the current recording; the result is delivered afterwards to onVideoTaken, not
        // returned here.
        cameraView.stopVideo();
        Log.e("devlog", "stopVideo");
    }

    /**
     * true makes the preview fill its parent; false makes it 200x200 pixels.
     * The cast requires the CameraView's parent to be a FrameLayout, otherwise it throws
     * ClassCastException.
     */
    private void changeSize(boolean flag) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
        if (flag) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Raw pixel values, not dp, so the preview's physical size depends on screen density.
            layoutParams.width = 200;
            layoutParams.height = 200;
        }
        // Setting the params again is what requests a new layout; changing the fields alone would
        // not resize the view on screen.
        cameraView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the camera view after the base class has done its own teardown.
        cameraView.destroy();
    }

    /**
     * Nothing to load here; all setup happens in initView.
     */
    @Override
    public void initData(ViewDataBinding binder) {

    }

}
