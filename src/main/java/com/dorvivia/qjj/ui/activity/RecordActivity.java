/*
 * Records camera takes over a sequence of pictures and hands them on as one clip per segment. Once
 * permissions are granted, realInit reads the intent, shows the first picture and opens the
 * camera. Clicks then start, pause and restart takes, and each take adds a RecordFileBean to
 * currentSegFileList, which is the list stored in segmentAndVideoListMap under segmentIndex.
 * Moving to another picture opens a new segment. Finishing runs FFmpeg steps per segment on an IO
 * thread, then returns the clips, opens the edit screen, or saves a draft and merges everything,
 * while the chronometer and mHasRecordTime track total length across pauses.
 */
package com.dorvivia.qjj.ui.activity;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.Manifest;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cn.valrevia.common.image.GlideManger;
import cn.valrevia.common.image.ImageDrawableCallback;
import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.base.dialog.MessageBox;
import cn.valrevia.hmbank.base.dialog.OnClickListener;
import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.blankj.utilcode.util.FileUtils;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.databinding.ActivityRecordBinding;
import com.dorvivia.qjj.entity.DraftsBean;
import com.dorvivia.qjj.entity.PictureSource;
import com.dorvivia.qjj.entity.RecordFileBean;
import com.dorvivia.qjj.entity.RecordVideo;
import com.dorvivia.qjj.entity.Template;
import com.dorvivia.qjj.entity.TimeActionBean;
import com.dorvivia.qjj.event.RefreshMineVideoEvent;
import com.dorvivia.qjj.utils.DraftsFileUtil;
import com.dorvivia.qjj.utils.EpEditorExt;
import com.dorvivia.qjj.utils.FileUtil;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.filter.NoFilter;
import com.otaliastudios.cameraview.filters.FillLightFilter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * 录制类
 */
public class RecordActivity extends BaseActivity<ActivityRecordBinding> implements View.OnClickListener {
    private static final String TAG = "RecordActivity";
    /**
     * Mode values are kept in mRecordMode and copied into every RecordFileBean. When a float
     * template is finished, only takes marked Record_Mode_V_P are laid over the picture.
     * resetModeTextColor uses the value plus one (1, 2, 3) to pick the lit label.
     */
    private static final int Record_Mode_V_P = 0;// 人物+图片
    private static final int Record_Mode_V = 1;// 人物
    private static final int Record_Mode_P = 2;// 图片

    /**
     * Subscription of the permission request started in initView; onDestroy disposes it if it is
     * still active.
     */
    private Disposable mRxPermissions;

    /**
     * Timestamps for the one-second throttle in checkTimeInterval. mLastClickTime starts at 0, so
     * the first throttled click always passes.
     */
    private long mCurrentClickTime;
    private long mLastClickTime;

    /**
     * Intrinsic pixel size of the last watermark drawable that Glide delivered, copied into each
     * new RecordFileBean. Both stay 0 until a load succeeds, and a failed load leaves the previous
     * values in place.
     */
    private int mResImageWidth;
    private int mResImageHeight;

    /**
     * Template read from the intent. isTemplateVideoFloat accepts null, but the person+image
     * branch of addRecordStyle calls getType() on it directly, so that mode needs a template to be
     * passed in.
     */
    private Template mTemplate;

    /**
     * Pictures to record over, read from the intent. setWaterMark finishes the activity when this
     * is null or empty, and mCurrentPictureIndex must stay within its bounds.
     */
    private List<PictureSource> pictureSourceList;
    /**
     * Recording limit in milliseconds: 3 * 60 * 1000 = 180000 by default, replaced by the
     * arg_record_segment_time extra. The chronometer tick stops the take once the running total
     * reaches it.
     */
    private long MAX_TIME = 3 * 60 * 1000;
    /**
     * MAX_TIME formatted as "mm:ss" and appended after the elapsed time in the chronometer text.
     */
    private String mMaxFormatTime;
    /**
     * Position in pictureSourceList. iv_left only moves it while it is above 0, and iv_right only
     * while it is below size() - 1.
     */
    private int mCurrentPictureIndex = 0;
    /**
     * Last orientation reported by the camera. Each take copies it when it starts, and
     * rotatedVideo later skips takes whose value is 0.
     */
    private int mOrientation;
    /**
     * Takes of the segment being recorded. This is the same ArrayList object stored in
     * segmentAndVideoListMap, so adding to it or clearing it changes the map entry too. It stays
     * null until the first take or the first segment switch.
     */
    private ArrayList<RecordFileBean> currentSegFileList;
    /**
     * Mode changes of the current segment, shared with segmentTimeActionListMap in the same way;
     * addRecordStyle records nothing while this is null.
     */
    private ArrayList<TimeActionBean> currentTimeActionList;
    /**
     * Read from arg_video_action. With 1, the clips go back to the caller through setResult and
     * picture navigation is hidden; quitRecord runs the finish flow only for 0 and otherwise just
     * closes.
     */
    private int mActionType;
    /**
     * Resource tagged onto each take: the arg_resource_id extra, or the image path of the current
     * picture once setWaterMark runs.
     */
    private String mCurrentResourceId;

    /**
     * 分割索引
     */
    private LinkedHashMap<Integer, ArrayList<RecordFileBean>> segmentAndVideoListMap = new LinkedHashMap<>();
    /**
     * Key of the current segment, starting from arg_record_segment. startRecordNoSegment files
     * takes under the current value, while startRecordAndSegment increments it first. For example,
     * with a start of 3, takes on the first picture go under key 3 and takes on the next picture
     * under key 4.
     */
    private int segmentIndex = 0;

    /**
     * 录制行为时间记录
     */
    private LinkedHashMap<Integer, ArrayList<TimeActionBean>> segmentTimeActionListMap = new LinkedHashMap<>();

    /**
     * 当前录制模式
     */
    private int mRecordMode = -1;
    /**
     * 已录制的时间
     */
    private long mHasRecordTime = 0;
    /**
     * Milliseconds since the chronometer base at the last tick, used as the timestamp of each
     * logged mode change.
     */
    private long mCurrentRecordTime = 0;
    /**
     * Set once the limit is reached. Nothing in this class clears it, so both start paths refuse
     * further takes afterwards.
     */
    private boolean mHasTimeOver = false;

    /**
     * 是否为前置摄像头
     */
    private boolean mIsFrontFacing = false;
    /**
     * Toggled by iv_video_beauty to choose between FillLightFilter and NoFilter.
     */
    private boolean mIsOpenBeauty = false;
    /**
     * Set by any press of the record button, whether it starts or pauses; iv_right refuses to move
     * on until it is true.
     */
    private boolean mIsStartRecord = false;
    private boolean mIsRecording = false;

    @Override
    public boolean useActionBar() {
        return false;
    }

    @Override
    public boolean useDataBinding() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
    }

    /**
     * RxPermissions emits true only when all four permissions are granted. realInit runs only
     * then, so the camera is opened only with permissions, and any denial closes the screen.
     */
    @Override
    public void initView(ActivityRecordBinding activityRecordBinding) {
        mRxPermissions = new RxPermissions(this)
                .request(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        realInit();
                    } else {
                        finish();
                    }
                });
    }

    /**
     * Order matters. The intent extras must be read before the watermark loads, since it needs
     * pictureSourceList or the resource id, and MAX_TIME must hold its final value before it is
     * formatted further down.
     */
    private void realInit() {
        mViewDataBinding.tvTitleBack.setOnClickListener(view -> onBackListener());
        if (getIntent() != null) {
            mActionType = getIntent().getIntExtra("arg_video_action", 0);
            pictureSourceList = getIntent().getParcelableArrayListExtra("resource_list");
            if (getIntent().getStringExtra("arg_resource_id") != null) {
                mCurrentResourceId = getIntent().getStringExtra("arg_resource_id");
            }
            segmentIndex = getIntent().getIntExtra("arg_record_segment", 0);
            MAX_TIME = getIntent().getLongExtra("arg_record_segment_time", MAX_TIME);
            mTemplate = getIntent().getParcelableExtra("arg_record_template");
        }

        initTemplateData();

        // In returning mode (action 1) the single resource passed in is shown; otherwise the first
        // picture, at index 0, is shown.
        if (mActionType == 1) {
            setWaterMarkByResourceId(mCurrentResourceId);
        } else {
            setWaterMark(mCurrentPictureIndex);
        }

        initCameraView();

        // mRecordMode starts at -1, so this first call is never skipped. currentTimeActionList is
        // still null at this point, so the initial mode is not logged as an action.
        resetModeTextColor(1);
        addRecordStyle(Record_Mode_V_P);

        mViewDataBinding.llTitleFinish.setOnClickListener(this);
        mViewDataBinding.tvModePersonImg.setOnClickListener(this);
        mViewDataBinding.tvModePersonOnly.setOnClickListener(this);
        mViewDataBinding.tvModeImgOnly.setOnClickListener(this);
        mViewDataBinding.ivLeft.setOnClickListener(this);
        mViewDataBinding.ivRecord.setOnClickListener(this);
        mViewDataBinding.ivRight.setOnClickListener(this);
        mViewDataBinding.tvTestMerge.setOnClickListener(this);
        mViewDataBinding.ivSwitchCameraFacing.setOnClickListener(this);
        mViewDataBinding.ivVideoBeauty.setOnClickListener(this);
        mViewDataBinding.ivAgain.setOnClickListener(this);

        mViewDataBinding.tvRecordTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Time since the base, which startChronometer shifts to leave pauses out. For
                // example, with MAX_TIME at 180000, the tick at which this reaches 180000 stops
                // the take and sets mHasTimeOver.
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                mCurrentRecordTime = time;
                if (time >= MAX_TIME) {
                    mHasTimeOver = true;
                    stopRecord();
                    ToastUtils.show("已到达最大录制时长，停止录制");
                }
            }
        });

        // The limit is formatted as minutes and seconds. For example, 180000 ms shows as "03:00",
        // and the chronometer format becomes "%s/03:00". It is a length, so the device's time zone
        // must not shift it.
        SimpleDateFormat maxTimeFormat = new SimpleDateFormat("mm:ss");
        maxTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        mMaxFormatTime = maxTimeFormat.format(MAX_TIME);
        // Initial text before any take; the "%s/" format takes over once startChronometer runs.
        mViewDataBinding.tvRecordTime.setText("00:00/" + mMaxFormatTime);

        // Returning mode records one resource only, so picture navigation and retake are hidden.
        if (mActionType == 1) {
            mViewDataBinding.ivLeft.setVisibility(View.GONE);
            mViewDataBinding.ivRight.setVisibility(View.GONE);
            mViewDataBinding.ivAgain.setVisibility(View.GONE);
        }
    }

    private void initTemplateData() {
    }

    /**
     * pictureIndex is not bounds-checked here; callers keep it in range. The image path becomes
     * mCurrentResourceId synchronously, before the image itself arrives, so a take started right
     * after is already tagged with the new picture.
     */
    private void setWaterMark(int pictureIndex) {
        if (pictureSourceList == null || pictureSourceList.size() == 0) {
            finish();
            return;
        }

        PictureSource pictureSource = pictureSourceList.get(pictureIndex);
        mCurrentResourceId = pictureSource.getImgPath();
        setWaterMarkByResourceId(mCurrentResourceId);
    }

    private void setWaterMarkByResourceId(String resourceId) {
        // Glide loads the image asynchronously, with a translucent placeholder. On success the
        // drawable fills the watermark view; for float templates it also fills the background
        // image view, which createImageFile later captures. The intrinsic size is stored for new
        // takes, and a failed load changes nothing.
        GlideManger.getInstance().getImageDrawable(this, resourceId, R.drawable.translucent_bg, new ImageDrawableCallback() {
            @Override
            public void onResourceReady(Drawable drawable) {
                if (drawable != null) {
                    mViewDataBinding.ivWaterMark.setImageDrawable(drawable);
                    if (isTemplateVideoFloat()) {
                        mViewDataBinding.ivImgBg.setVisibility(View.VISIBLE);
                        mViewDataBinding.ivImgBg.setImageDrawable(drawable);
                    }
                    mResImageWidth = drawable.getIntrinsicWidth();
                    mResImageHeight = drawable.getIntrinsicHeight();
                }
            }

            @Override
            public void onResourceFail() {

            }
        });
    }

    /**
     * Binding the view to this activity's lifecycle lets the library open and close the camera
     * along with the screen. Of the listener callbacks below, only the orientation callback stores
     * anything.
     */
    private void initCameraView() {
        mViewDataBinding.cameraView.setLifecycleOwner(this);
        mViewDataBinding.cameraView.open();

        mViewDataBinding.cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);
            }

            @Override
            public void onCameraClosed() {
                super.onCameraClosed();
            }

            @Override
            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);
            }

            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);
            }

            @Override
            public void onVideoTaken(VideoResult result) {
                super.onVideoTaken(result);
                // Only logs; the take's path was already fixed when takeVideoSnapshot was called.
                Log.e("devlog", "onVideoTaken getAbsolutePath= " + result.getFile().getAbsolutePath());
            }

            @Override
            public void onOrientationChanged(int orientation) {
                super.onOrientationChanged(orientation);
                Log.e("devlog", "orientation:" + orientation);
                // Read when the next take starts; takes already running are not affected.
                mOrientation = orientation;
            }

            @Override
            public void onAutoFocusStart(PointF point) {
                super.onAutoFocusStart(point);
            }

            @Override
            public void onAutoFocusEnd(boolean successful, PointF point) {
                super.onAutoFocusEnd(successful, point);
            }

            @Override
            public void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {
                super.onZoomChanged(newValue, bounds, fingers);
            }

            @Override
            public void onExposureCorrectionChanged(float newValue, float[] bounds, PointF[] fingers) {
                super.onExposureCorrectionChanged(newValue, bounds, fingers);
            }

            @Override
            public void onVideoRecordingStart() {
                super.onVideoRecordingStart();
            }

            @Override
            public void onVideoRecordingEnd() {
                super.onVideoRecordingEnd();
            }

            @Override
            public void onPictureShutter() {
                super.onPictureShutter();
            }

            @Override
            public void onVideoRecordingPause() {
                super.onVideoRecordingPause();
            }

            @Override
            public void onVideoRecordingResume() {
                super.onVideoRecordingResume();
            }
        });
    }

    /**
     * Applies the layout of a recording mode, returning at once if the mode is unchanged.
     * Otherwise it logs the change with the current chronometer time and clears every position
     * rule and margin, so rules from the previous mode do not pile up. It then sets the new mode's
     * sizes. In float templates a running take is split: it is stopped, and a new take starts 500
     * ms later in the same segment, so each float take holds a single mode.
     */
    private void addRecordStyle(int recordMode) {
        if (mRecordMode == recordMode) {
            return;
        }
        // 修改录制模式
        mRecordMode = recordMode;

        // 记录行为
        if (currentTimeActionList != null) {
            TimeActionBean timeActionBean = new TimeActionBean(mCurrentRecordTime, mRecordMode);
            currentTimeActionList.add(timeActionBean);
        }

        // 设置布局
        mViewDataBinding.ivImgBg.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewDataBinding.cameraView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.bottomMargin = 0;
        switch (recordMode) {
            case Record_Mode_V_P: {
                mViewDataBinding.rlWaterMarkParent.setVisibility(View.VISIBLE);
                if (mTemplate.getType() == 1) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    mViewDataBinding.cameraView.setLayoutParams(layoutParams);

                    FrameLayout.LayoutParams waterMarkLayoutParams = (FrameLayout.LayoutParams) mViewDataBinding.rlWaterMarkParent.getLayoutParams();
                    // Banner layouts keep the camera full screen and give the picture a 16:9 strip
                    // as wide as the screen. For example, 1080 * 9 / 16 = 607 px in integer
                    // division. Type 1 places the strip at the top and type 2 at the bottom.
                    waterMarkLayoutParams.height = DensityUtils.getScreenWidth(this) * 9 / 16;
                    waterMarkLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    waterMarkLayoutParams.gravity = Gravity.TOP;
                    mViewDataBinding.rlWaterMarkParent.setLayoutParams(waterMarkLayoutParams);
                } else if (mTemplate.getType() == 2) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    mViewDataBinding.cameraView.setLayoutParams(layoutParams);

                    FrameLayout.LayoutParams waterMarkLayoutParams = (FrameLayout.LayoutParams) mViewDataBinding.rlWaterMarkParent.getLayoutParams();
                    waterMarkLayoutParams.height = DensityUtils.getScreenWidth(this) * 9 / 16;
                    waterMarkLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    waterMarkLayoutParams.gravity = Gravity.BOTTOM;
                    mViewDataBinding.rlWaterMarkParent.setLayoutParams(waterMarkLayoutParams);
                } else if (mTemplate.getType() == 4) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    mViewDataBinding.cameraView.setLayoutParams(layoutParams);

                    FrameLayout.LayoutParams waterMarkLayoutParams = (FrameLayout.LayoutParams) mViewDataBinding.rlWaterMarkParent.getLayoutParams();
                    waterMarkLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    // In half-screen layouts the picture takes full height and half the width,
                    // e.g. 540 px on a 1080 px screen. Type 4 places it on the end side and type
                    // 3, below, on the start side.
                    waterMarkLayoutParams.width = DensityUtils.getScreenWidth(this) / 2;
                    waterMarkLayoutParams.gravity = Gravity.END;
                    mViewDataBinding.rlWaterMarkParent.setLayoutParams(waterMarkLayoutParams);
                } else if (mTemplate.getType() == 3) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    mViewDataBinding.cameraView.setLayoutParams(layoutParams);

                    FrameLayout.LayoutParams waterMarkLayoutParams = (FrameLayout.LayoutParams) mViewDataBinding.rlWaterMarkParent.getLayoutParams();
                    waterMarkLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    waterMarkLayoutParams.width = DensityUtils.getScreenWidth(this) / 2;
                    waterMarkLayoutParams.gravity = Gravity.START;
                    mViewDataBinding.rlWaterMarkParent.setLayoutParams(waterMarkLayoutParams);
                } else if (mTemplate.getType() == Template.FLOAT_LEFT_TOP) {
                    // 左上
                    mViewDataBinding.ivImgBg.setVisibility(View.VISIBLE);
                    mViewDataBinding.rlWaterMarkParent.setVisibility(View.GONE);
                    layoutParams.width = Template.VideoWidth;
                    layoutParams.height = Template.VideoHeight;
                    layoutParams.topMargin = Template.VideoMargin;
                    layoutParams.leftMargin = Template.VideoMargin;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mViewDataBinding.cameraView.setLayoutParams(layoutParams);
                } else if (mTemplate.getType() == Template.FLOAT_RIGHT_TOP) {
                    // 右上
                    mViewDataBinding.ivImgBg.setVisibility(View.VISIBLE);
                    mViewDataBinding.rlWaterMarkParent.setVisibility(View.GONE);
                    layoutParams.width = Template.VideoWidth;
                    layoutParams.height = Template.VideoHeight;
                    layoutParams.topMargin = Template.VideoMargin;
                    layoutParams.rightMargin = Template.VideoMargin;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mViewDataBinding.cameraView.setLayoutParams(layoutParams);
                } else if (mTemplate.getType() == Template.FLOAT_LEFT_BOTTOM) {
                    // 左下
                    mViewDataBinding.ivImgBg.setVisibility(View.VISIBLE);
                    mViewDataBinding.rlWaterMarkParent.setVisibility(View.GONE);
                    layoutParams.width = Template.VideoWidth;
                    layoutParams.height = Template.VideoHeight;
                    layoutParams.bottomMargin = Template.VideoMargin;
                    layoutParams.leftMargin = Template.VideoMargin;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mViewDataBinding.cameraView.setLayoutParams(layoutParams);
                } else if (mTemplate.getType() == Template.FLOAT_RIGHT_BOTTOM) {
                    // 右下
                    mViewDataBinding.ivImgBg.setVisibility(View.VISIBLE);
                    mViewDataBinding.rlWaterMarkParent.setVisibility(View.GONE);
                    layoutParams.width = Template.VideoWidth;
                    layoutParams.height = Template.VideoHeight;
                    layoutParams.bottomMargin = Template.VideoMargin;
                    layoutParams.rightMargin = Template.VideoMargin;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mViewDataBinding.cameraView.setLayoutParams(layoutParams);
                }
            }
            break;
            case Record_Mode_V: {
                // Person only: the picture container is hidden and the camera fills the screen,
                // centred.
                mViewDataBinding.rlWaterMarkParent.setVisibility(View.GONE);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mViewDataBinding.cameraView.setLayoutParams(layoutParams);
            }
            break;
            case Record_Mode_P: {
                // Image only: the picture container fills the screen on top of a full-screen
                // camera.
                mViewDataBinding.rlWaterMarkParent.setVisibility(View.VISIBLE);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mViewDataBinding.cameraView.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams waterMarkLayoutParams = (FrameLayout.LayoutParams) mViewDataBinding.rlWaterMarkParent.getLayoutParams();
                waterMarkLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                waterMarkLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                waterMarkLayoutParams.gravity = Gravity.CENTER;
                mViewDataBinding.rlWaterMarkParent.setLayoutParams(waterMarkLayoutParams);
            }
            break;
            default:
                break;
        }

        // 悬浮视频模板下录制中切换模式，停止后重新启动录制
        if (isTemplateVideoFloat()) {
            Log.e("devlog", "延迟之前cameraView.isTakingVideo()= " + mViewDataBinding.cameraView.isTakingVideo());
            // A float-template take is restarted so that the next file carries the new mode.
            // stopChronometer records the pause moment, so the 500 ms gap is left out of the
            // total, and the restart skips the countdown.
            if (isTakingVideo()) {
                mViewDataBinding.cameraView.stopVideo();
                stopChronometer();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 重新开始录制
                        showCountDownViewAndStartRecord(false);
                    }
                }, 500);
            }
        }
    }

    /**
     * Asks the camera view directly, so the result reflects the library's own state rather than
     * mIsRecording.
     */
    private boolean isTakingVideo() {
        return mViewDataBinding.cameraView.isTakingVideo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_finish:
                // In returning mode the finish button ends the take and goes straight to the
                // finish flow, with no confirmation dialog.
                if (mActionType == 1) {
                    if (isTakingVideo()) {
                        stopRecord();
                    }
                    finishRecordAndToEditOrToDrafts(true);
                } else {
                    quitRecord();
                }
                break;
            case R.id.tv_mode_person_img:
                // Pressing the already highlighted mode does nothing; addRecordStyle would ignore
                // it anyway.
                if (mRecordMode == Record_Mode_V_P) {
                } else {
                    resetModeTextColor(1);
                    addRecordStyle(Record_Mode_V_P);
                }
                break;
            case R.id.tv_mode_person_only:
                if (mRecordMode == Record_Mode_V) {
                } else {
                    resetModeTextColor(2);
                    addRecordStyle(Record_Mode_V);
                }
                break;
            case R.id.tv_mode_img_only:
                if (mRecordMode == Record_Mode_P) {
                } else {
                    resetModeTextColor(3);
                    addRecordStyle(Record_Mode_P);
                }
                break;
            case R.id.iv_left: {
                // needGoOnRecord makes the new segment start a take. isAfterDelay delays the
                // segment opening by 600 ms after the take stopped here.
                boolean isAfterDelay = false;
                boolean needGoOnRecord = false;
                if (isTakingVideo()) {
                    // 暂停录制
                    stopRecord();
                    isAfterDelay = true;
                    needGoOnRecord = true;
                }

                // 看是否还有上一张，当前索引为0时不允许上一张
                if (mCurrentPictureIndex == 0) {
                    // 第一个
                    Log.e(TAG, "第一个");
                } else {
                    setWaterMark(--mCurrentPictureIndex);
                    // A new segment opens only when checkTimeInterval accepts the click.
                    if (checkTimeInterval()) {
                        startRecordAndSegment(needGoOnRecord, isAfterDelay);
                    }
                }
            }
            break;
            case R.id.iv_record:
                printPlayState("点击了录制按钮");
                // 开始录制或者暂停录制
                if (isTakingVideo()) {
                    // 将Chronometer的时间暂停
                    stopRecord();
                } else {
                    // 开始录制
                    showCountDownViewAndStartRecord(true);
                }
                // Set on pause as well as on start.
                mIsStartRecord = true;
                break;
            // Moves to the next picture. It requires at least one earlier press of record, and it
            // is throttled to once per second, sharing the timestamp with iv_left. A running take
            // is paused and resumes 600 ms later in a new segment. At the last picture it instead
            // asks whether to finish, then runs the finish flow toward the edit screen.
            case R.id.iv_right: {
                // 如果未录制视频，无需下一张
                if (!mIsStartRecord) {
                    // 提示还未开始录制
                    MessageBox.make(this).setMessage("还未开始录制").setOkMessage("确定").setConfirmListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogFragment fragment) {
                            fragment.dismiss();
                        }
                    }).showAllowingStateLoss();
                    return;
                }

                // 防止快速连续点击下一张
                if (!checkTimeInterval()) {
                    return;
                }
                // 如果正在录制，则先暂停录制
                boolean isAfterDelay = false;
                boolean needGoOnRecord = false;
                if (isTakingVideo()) {
                    // 暂停录制
                    stopRecord();

                    isAfterDelay = true;
                    needGoOnRecord = true;
                }

                // 看是否还有下一张，当前索引为最后一张时不允许下一张
                if (mCurrentPictureIndex == pictureSourceList.size() - 1) {
                    // 最后一张
                    MessageBox.make(this).setMessage("当前是最后一张素材，确定预览您录制的所有视频？").setOkMessage("确定").setConfirmListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogFragment fragment) {
                            fragment.dismiss();
                            finishRecordAndToEditOrToDrafts(true);
                        }
                    }).showAllowingStateLoss();
                } else {
                    // Pre-increment, so the new picture is loaded and tagged before the segment
                    // opens.
                    setWaterMark(++mCurrentPictureIndex);
                    startRecordAndSegment(needGoOnRecord, isAfterDelay);
                }
            }
            break;
            case R.id.tv_test_merge:
                // 测试合并视频
                if (isTakingVideo()) {
                    // Merging is refused while a take is still being written.
                    return;
                }
                finishRecordAndToEditOrToDrafts(true);
                break;
            // Toggles the camera facing. A running take is not stopped here; only the chronometer
            // pauses, and 500 ms later a new take starts in the same segment without a countdown.
            case R.id.iv_switch_camera_facing:
                // 切换前后摄像头
                if (mIsFrontFacing) {
                    // 后置
                    mViewDataBinding.cameraView.setFacing(Facing.BACK);
                } else {
                    // 前置
                    mViewDataBinding.cameraView.setFacing(Facing.FRONT);
                }
                mIsFrontFacing = !mIsFrontFacing;
                // 录制中切换摄像头，重新启动录制
                if (isTakingVideo()) {
                    // 将Chronometer的时间暂停
                    stopChronometer();
                    // 延时0.5秒重新开始录制
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 重新开始录制
                            showCountDownViewAndStartRecord(false);
                        }
                    }, 500);
                }
                break;
            // Toggles the camera view between a fill-light filter and no filter.
            case R.id.iv_video_beauty:
                if (!mIsOpenBeauty) {
                    // 开启美颜滤镜
                    mViewDataBinding.cameraView.setFilter(new FillLightFilter());
                } else {
                    mViewDataBinding.cameraView.setFilter(new NoFilter());
                }
                mIsOpenBeauty = !mIsOpenBeauty;
                break;
            // Retake: pauses first, then asks for confirmation. Only on confirm does
            // againCurrentSegment delete the current segment's takes.
            case R.id.iv_again:
                if (isTakingVideo()) {
                    // 停止录制
                    stopRecord();
                }

                // 提示是否确认重新录制
                MessageBox.make(RecordActivity.this).setMessage("是否确认当前页重新录制？").setOkMessage(getString(R.string.common_confirm))
                        .setCancelButtonMsg(getString(R.string.common_cancel)).setConfirmListener(fragment -> {
                    fragment.dismiss();

                    // 异步重新录制
                    againCurrentSegment();
                }).show(MessageBox.MESSAGE_DOUBLE_CONFIRM);
                break;
            default:
                break;
        }
    }

    /**
     * Pauses: restores the play icon and label, ends the camera take and freezes the chronometer.
     * startChronometer later uses the stop time recorded here to skip the pause.
     */
    private void stopRecord() {
        mViewDataBinding.ivRecord.setImageResource(R.drawable.icon_video_play);
        mViewDataBinding.tvRecord.setText("开始录制");
        mIsRecording = false;
        mViewDataBinding.cameraView.stopVideo();
        stopChronometer();
        printPlayState("stopRecord方法里");
    }

    /**
     * Dims all three labels, then lights only the one numbered 1, 2 or 3; any other value leaves
     * all three dimmed.
     */
    private void resetModeTextColor(int light) {
        mViewDataBinding.tvModePersonImg.setTextColor(ContextCompat.getColor(this, R.color.W1_Six));
        mViewDataBinding.tvModePersonOnly.setTextColor(ContextCompat.getColor(this, R.color.W1_Six));
        mViewDataBinding.tvModeImgOnly.setTextColor(ContextCompat.getColor(this, R.color.W1_Six));

        switch (light) {
            case 1:
                mViewDataBinding.tvModePersonImg.setTextColor(ContextCompat.getColor(this, R.color.W1));
                break;
            case 2:
                mViewDataBinding.tvModePersonOnly.setTextColor(ContextCompat.getColor(this, R.color.W1));
                break;
            case 3:
                mViewDataBinding.tvModeImgOnly.setTextColor(ContextCompat.getColor(this, R.color.W1));
                break;
            default:
                break;
        }
    }

    /**
     * Finish flow. Segments are processed in insertion order on an IO thread, with each FFmpeg
     * step running synchronously. Absent or empty files are dropped, takes are rotated (plain
     * templates) or laid over the picture (float templates), and a segment with several takes is
     * merged into one. The result comes back on the main thread; any exception ends in a toast
     * with no navigation.
     */
    private void finishRecordAndToEditOrToDrafts(boolean toEdit) {
        // 停止视频录制
        if (isTakingVideo()) {
            mViewDataBinding.cameraView.stopVideo();
        }
        showLoading();

        Observable.create(emitter -> {
            try {
                // 延迟策略
                Thread.sleep(500);

                for (Map.Entry<Integer, ArrayList<RecordFileBean>> entry : segmentAndVideoListMap.entrySet()) {
                    ArrayList<RecordFileBean> fileBeans = entry.getValue();
                    // Segments with no takes are skipped. checkVideosEffective can still empty a
                    // list, and the merge step below is then skipped too.
                    if (fileBeans.size() == 0) {
                        continue;
                    }

                    checkVideosEffective(fileBeans);

                    // Rotation and overlay exclude each other. Both replace the bean's path, so
                    // the merge below uses their outputs.
                    if (!isTemplateVideoFloat()) {
                        for (RecordFileBean recordFileBean : fileBeans) {
                            rotatedVideo(recordFileBean);
                        }
                    }

                    // 合并视频到素材图
                    if (isTemplateVideoFloat()) {
                        for (RecordFileBean recordFileBean : fileBeans) {
                            mergeFloatVideoAndImage(recordFileBean);
                        }
                    }

                    // 本分段下有多个视频时合并为1个视频
                    if (fileBeans.size() > 1) {

                        // Leaves the list with exactly one bean, whether the merge succeeds or
                        // not.
                        mergeVideoFinally(fileBeans);
                    }
                }

                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object object) {
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                ToastUtils.show("视频录制错误，请退出重新录制");
            }

            @Override
            public void onComplete() {
                hideLoading();
                // 跳到编辑选择页面
                if (toEdit) {
                    toEditActivity();
                } else {
                    // 保存本次视频记录到草稿箱
                    saveToDrafts();
                }
            }
        });
    }

    /**
     * Writes a rotated copy of each take with a non-zero orientation, using the command that
     * FileUtil builds. Only an exit code of 0 switches the bean to the copy; otherwise the
     * original path stays. The original file is left on disk either way.
     */
    private void rotatedVideo(RecordFileBean recordFileBean) {
        if (recordFileBean.getOrientation() == 0) {
            return;
        }
        // 旋转视频
        File videoFile = FileUtil.generateRecordFile();
        String[] cmd = FileUtil.rotatedVideo(recordFileBean.getFilePath(), recordFileBean.getOrientation(), videoFile.getAbsolutePath());
        if (RxFFmpegInvoke.getInstance().runCommand(cmd, null) == 0) {
            recordFileBean.setFilePath(videoFile.getAbsolutePath());
        }
    }

    /**
     * Removes beans whose file does not exist or has zero length. Removal goes through the
     * iterator, so the list can shrink during the loop without a ConcurrentModificationException.
     */
    private void checkVideosEffective(ArrayList<RecordFileBean> fileBeans) {
        Iterator<RecordFileBean> iterator = fileBeans.iterator();
        while (iterator.hasNext()) {
            RecordFileBean recordFileBean = iterator.next();
            File file = new File(recordFileBean.getFilePath());
            if (!file.exists() || file.length() == 0) {
                Log.e("devlog", "录制的视频有问题，删除视频");
                iterator.remove();
            }
        }
    }

    /**
     * Only person+image takes are composited. The take, sized Template.VideoWidth by
     * Template.VideoHeight, is placed over the bean's saved image at the corner offset for the
     * bean's own template type. Takes in other modes keep their recording, and a non-zero exit
     * code also keeps the original.
     */
    private void mergeFloatVideoAndImage(RecordFileBean recordFileBean) {
        if (recordFileBean.getRecordMode() == Record_Mode_V_P) {
            File outputFile = FileUtil.generateRecordFile();
            int videoWidth = Template.VideoWidth;
            int videoHeight = Template.VideoHeight;
            String[] xyMargin = getXYMargin(recordFileBean.getTemplate().getType(), false, 1);
            String xMargin = xyMargin[0];
            String yMargin = xyMargin[1];
            String[] mergeCmd = FileUtil.mergeImageVideo(recordFileBean.getFilePath(), videoWidth, videoHeight, recordFileBean.getNewImageFilePath(), 0, 0, xMargin, yMargin, outputFile.getAbsolutePath());
            Log.e("devlog", "2视频合并到图片的命令是：" + arrayToString(mergeCmd));
            if (RxFFmpegInvoke.getInstance().runCommand(mergeCmd, null) == 0) {
                recordFileBean.setFilePath(outputFile.getAbsolutePath());
            }
        }
    }

    private String arrayToString(String[] cmd) {
        return Arrays.toString(cmd);
    }

    /**
     * Builds the x and y position strings for the overlay. W/H and w/h read as the base and
     * overlaid sizes in FFmpeg overlay syntax. For example, with a margin of 40, right-bottom
     * gives "W-w-40" and "H-h-40". With needCutting the margin is divided by ratio in integer
     * division (40 / 3 = 13). An unknown type leaves both entries null.
     */
    private String[] getXYMargin(int templateType, boolean needCutting, int ratio) {
        String[] xy = new String[2];

        switch (templateType) {
            case Template.FLOAT_LEFT_TOP: {
                // 左上
                if (needCutting) {
                    xy[0] = "" + Template.VideoMargin / ratio;
                    xy[1] = "" + Template.VideoMargin / ratio;
                } else {
                    xy[0] = "" + Template.VideoMargin;
                    xy[1] = "" + Template.VideoMargin;
                }
            }
            break;
            case Template.FLOAT_RIGHT_TOP: {
                // 右上
                if (needCutting) {
                    xy[0] = "W-w-" + Template.VideoMargin / ratio;
                    xy[1] = Template.VideoMargin / ratio + "";
                } else {
                    xy[0] = "W-w-" + Template.VideoMargin;
                    xy[1] = Template.VideoMargin + "";
                }
            }
            break;
            case Template.FLOAT_LEFT_BOTTOM: {
                // 左下
                if (needCutting) {
                    xy[0] = (Template.VideoMargin / ratio) + "";
                    xy[1] = "H-h-" + Template.VideoMargin / ratio;
                } else {
                    xy[0] = Template.VideoMargin + "";
                    xy[1] = "H-h-" + Template.VideoMargin;
                }
            }
            break;
            case Template.FLOAT_RIGHT_BOTTOM: {
                // 右下
                if (needCutting) {
                    xy[0] = "W-w-" + Template.VideoMargin / ratio;
                    xy[1] = "H-h-" + Template.VideoMargin / ratio;
                } else {
                    xy[0] = "W-w-" + Template.VideoMargin;
                    xy[1] = "H-h-" + Template.VideoMargin;
                }
            }
            break;
            default:
        }
        return xy;
    }

    /**
     * Takes the first bean of each non-empty segment, which after the finish flow is its only
     * bean, and tags it with the segment key. Returning mode always sets result code 100 with the
     * list, even when it is empty. Otherwise the edit screen opens only when there is at least one
     * clip. The activity finishes in both cases.
     */
    private void toEditActivity() {
        ArrayList<RecordVideo> recordVideoArrayList = new ArrayList<>();
        RecordVideo recordVideo;
        for (Map.Entry<Integer, ArrayList<RecordFileBean>> entry : segmentAndVideoListMap.entrySet()) {
            int segmentIndex = entry.getKey();
            ArrayList<RecordFileBean> fileBeans = entry.getValue();
            if (fileBeans != null && fileBeans.size() > 0) {
                recordVideo = new RecordVideo();
                recordVideo.setSegment(segmentIndex);
                recordVideo.setRecordFileBean(fileBeans.get(0));
                recordVideoArrayList.add(recordVideo);
            }
        }
        if (mActionType == 1) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("arg_video_data", recordVideoArrayList);
            setResult(100, intent);
        } else {
            if (recordVideoArrayList.size() != 0) {
                Intent intent = new Intent(RecordActivity.this, EditRecordActivity.class);
                intent.putParcelableArrayListExtra("arg_video_data", recordVideoArrayList);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * Opens a new segment and optionally starts a take in it. The icon switches at once, but the
     * rest is posted: 600 ms later if a take was just stopped, otherwise on the next main-loop
     * pass. Without goOnRecord the segment opens empty, and the next record press adds its take
     * there, because currentSegFileList now points at it.
     */
    private void startRecordAndSegment(boolean goOnRecord, boolean isAfterDelay) {
        if (mHasTimeOver) {
            ToastUtils.show("您录制的视频已达最长时长限制");
            return;
        }

        // 将录制按钮图标改为录制状态
        if (goOnRecord) {
            mViewDataBinding.ivRecord.setImageResource(R.drawable.icon_video_record);
            mViewDataBinding.tvRecord.setText("暂停");
        }
        int delayTime = isAfterDelay ? 600 : 0;
        handler.postDelayed(() -> {
            // 每次都创建新的集合
            currentSegFileList = new ArrayList<>();

            currentTimeActionList = new ArrayList<>();

            // Incrementing before the put keeps the new segment from overwriting the previous key;
            // for example, with the index at 4, the new lists are stored under 5.
            segmentIndex++;
            segmentAndVideoListMap.put(segmentIndex, currentSegFileList);
            segmentTimeActionListMap.put(segmentIndex, currentTimeActionList);

            if (goOnRecord) {
                // 开始录制
                File file = FileUtil.generateRecordFile();
                // The bean records the path before the file is written; checkVideosEffective later
                // drops it if nothing arrived.
                mViewDataBinding.cameraView.takeVideoSnapshot(file);
                mIsRecording = true;
                RecordFileBean recordFileBean = new RecordFileBean("" + mCurrentResourceId, file.getAbsolutePath(), mTemplate, mRecordMode, mResImageWidth, mResImageHeight, mOrientation);
                if (isTemplateVideoFloat()) {
                    // Captures the background picture as the take starts; mergeFloatVideoAndImage
                    // later uses it as the base image.
                    recordFileBean.createImageFile(mViewDataBinding.ivImgBg);
                }
                currentSegFileList.add(recordFileBean);
                startChronometer();
            }
        }, delayTime);
    }

    /**
     * Starts a take inside the current segment. If no segment list exists yet, one is created and
     * stored under the current segmentIndex without incrementing it, so the very first take uses
     * the starting index from the intent.
     */
    private void startRecordNoSegment() {
        if (mHasTimeOver) {
            ToastUtils.show("您已录制了最长时长视频");
            return;
        }
        Log.e(TAG, "继续录制");
        // 将录制按钮图标改为录制状态
        mViewDataBinding.ivRecord.setImageResource(R.drawable.icon_video_record);
        mViewDataBinding.tvRecord.setText("暂停");

        // 开始录制
        File file = FileUtil.generateRecordFile();
        mViewDataBinding.cameraView.takeVideoSnapshot(file);
        mIsRecording = true;
        RecordFileBean recordFileBean = new RecordFileBean("" + mCurrentResourceId, file.getAbsolutePath(), mTemplate, mRecordMode, mResImageWidth, mResImageHeight, mOrientation);
        if (isTemplateVideoFloat()) {
            recordFileBean.createImageFile(mViewDataBinding.ivImgBg);
        }

        if (currentSegFileList == null) {
            currentSegFileList = new ArrayList<>();
            segmentAndVideoListMap.put(segmentIndex, currentSegFileList);
        }

        if (currentTimeActionList == null) {
            currentTimeActionList = new ArrayList<>();
            segmentTimeActionListMap.put(segmentIndex, currentTimeActionList);
        }
        currentSegFileList.add(recordFileBean);
        startChronometer();
        printPlayState("startRecordNoSegment方法里");
    }

    /**
     * With a countdown, the overlay shows the remaining whole seconds for four seconds before the
     * take starts; for example, 2950 ms left shows "2". Without a countdown the take starts
     * immediately.
     */
    private void showCountDownViewAndStartRecord(boolean needCountDown) {
        if (needCountDown) {
            // A countdown already running starts the take itself; a second one would start it
            // twice.
            if (mViewDataBinding.rlCountDownView.getVisibility() == View.VISIBLE) {
                return;
            }
            mViewDataBinding.rlCountDownView.setVisibility(View.VISIBLE);
            new CountDownTimer(4000, 1000) {
                public void onTick(long millisUntilFinished) {
                    String text = millisUntilFinished / 1000 + "";
                    mViewDataBinding.tvCountDownText.setText(text);
                }

                public void onFinish() {
                    mViewDataBinding.rlCountDownView.setVisibility(View.GONE);
                    startRecordNoSegment();
                }
            }.start();
        } else {
            startRecordNoSegment();
        }
    }

    /**
     * Reads the duration in milliseconds from the file's metadata. A file with no duration entry
     * makes parseLong throw, which againCurrentSegment catches.
     */
    private long getVideoDuration(String path) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(path);
        return Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    /**
     * Retakes the current segment, and only when it holds takes. After a 500 ms wait, its files
     * are measured and deleted, and their total is taken off the chronometer state. Both lists are
     * emptied in place, so the map entries empty too, and a new take starts after the countdown.
     */
    private void againCurrentSegment() {
        if (currentSegFileList != null && currentSegFileList.size() != 0) {
            if (isTakingVideo()) {
                // 停止录制
                stopRecord();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 删除视频文件，重置录制时间

                    try {
                        long currentSegVideoDuration = 0;
                        for (RecordFileBean recordFileBean : currentSegFileList) {
                            long duration = getVideoDuration(recordFileBean.getFilePath());
                            currentSegVideoDuration += duration;
                            FileUtils.delete(recordFileBean.getFilePath());
                        }
                        // mHasRecordTime holds the pause moment, so lowering it by the deleted
                        // length moves the next base forward by that much. Example: base 1000,
                        // paused at 61000 (60 s shown), 20000 ms deleted gives 41000. Resuming at
                        // 71000 sets the base to 1000 + 71000 - 41000 = 31000, which shows 40 s.
                        mHasRecordTime -= currentSegVideoDuration;

                        // Clamping at 0 makes startChronometer restart the display from 00:00.
                        if (mHasRecordTime < 0) {
                            mHasRecordTime = 0;
                        }
                        currentSegFileList.clear();
                        currentTimeActionList.clear();

                        // 开始重新录制
                        showCountDownViewAndStartRecord(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    }

    /**
     * 退出录制前弹窗确认
     */
    private void quitRecord() {
        // A running take is paused before the dialog. Confirming in normal mode runs the finish
        // flow toward the edit screen; in returning mode it closes without setting a result.
        if (isTakingVideo()) {
            stopRecord();
        }
        MessageBox.make(this).setMessage("确认是否结束录制？").setOkMessage(getString(R.string.common_confirm)).setCancelButtonMsg(getString(R.string.common_cancel)).setConfirmListener(fragment -> {
            fragment.dismiss();
            if (mActionType == 0) {
                realQuitRecord();
            } else {
                finish();
            }
        }).show(MessageBox.MESSAGE_DOUBLE_CONFIRM);
    }

    private void realQuitRecord() {
        finishRecordAndToEditOrToDrafts(true);
    }

    /**
     * Saves a draft on an IO thread. The first bean of each non-empty segment is cloned, so
     * changing the copy's path leaves the live beans alone. Each file is copied into a folder
     * named after the current time in ms, and the DraftsBean is written. Whether this succeeds or
     * fails, mergeAllVideo2One runs next.
     */
    private void saveToDrafts() {
        Observable.create(emitter -> {
            try {
                // 保存到草稿箱
                ArrayList<RecordVideo> recordVideoArrayList = new ArrayList<>();
                RecordVideo recordVideo;
                for (Map.Entry<Integer, ArrayList<RecordFileBean>> entry : segmentAndVideoListMap.entrySet()) {
                    int segmentIndex = entry.getKey();
                    ArrayList<RecordFileBean> fileBeans = entry.getValue();
                    if (fileBeans != null && fileBeans.size() > 0) {
                        recordVideo = new RecordVideo();
                        recordVideo.setSegment(segmentIndex);
                        recordVideo.setRecordFileBean(fileBeans.get(0));
                        recordVideoArrayList.add(recordVideo);
                    }
                }
                ArrayList<RecordVideo> newRecordVideoArrayList = new ArrayList<>();
                RecordVideo newRecordVideo;
                for (RecordVideo recordVideoItem : recordVideoArrayList) {
                    newRecordVideo = new RecordVideo();
                    newRecordVideo.setRecordFileBean(((RecordFileBean) recordVideoItem.getRecordFileBean().clone()));
                    newRecordVideo.setSegment(recordVideoItem.getSegment());
                    newRecordVideoArrayList.add(newRecordVideo);
                }

                if (newRecordVideoArrayList.size() != 0) {
                    String draftsId = "" + System.currentTimeMillis();
                    File draftsStorageDir = FileUtil.getDraftsStorageDirWithSub(draftsId);

                    for (RecordVideo recordVideoItem : newRecordVideoArrayList) {
                        File file = new File(recordVideoItem.getRecordFileBean().getFilePath());
                        File newFile = new File(draftsStorageDir.getAbsolutePath(), file.getName());
                        FileUtils.copy(file, newFile);
                        recordVideoItem.getRecordFileBean().setFilePath(newFile.getAbsolutePath());
                    }

                    DraftsBean draftsBean = new DraftsBean();
                    draftsBean.setDraftsId(draftsId);
                    draftsBean.setRecordVideoList(newRecordVideoArrayList);
                    DraftsFileUtil.saveDraftsBean(draftsBean);
                }

                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object object) {
            }

            @Override
            public void onError(Throwable e) {
                mergeAllVideo2One();
            }

            @Override
            public void onComplete() {
                mergeAllVideo2One();
            }
        });
    }

    /**
     * Merges the first clip of every non-empty segment, in key insertion order, into one video. On
     * success it posts RefreshMineVideoEvent on EventBus and opens FinishRecordActivity with the
     * path. On failure it deletes every file under the external files directory and closes the
     * screen.
     */
    private void mergeAllVideo2One() {
        showLoading();
        ArrayList<RecordVideo> recordVideoArrayList = new ArrayList<>();
        RecordVideo recordVideo;
        for (Map.Entry<Integer, ArrayList<RecordFileBean>> entry : segmentAndVideoListMap.entrySet()) {
            int segmentIndex = entry.getKey();
            ArrayList<RecordFileBean> fileBeans = entry.getValue();
            if (fileBeans != null && fileBeans.size() > 0) {
                recordVideo = new RecordVideo();
                recordVideo.setSegment(segmentIndex);
                recordVideo.setRecordFileBean(fileBeans.get(0));
                recordVideoArrayList.add(recordVideo);
            }
        }
        mergeVideo2(recordVideoArrayList, new EditRecordActivity.MergeResultListener() {
            @Override
            public void onSuccess(String filePath) {
                // 合并成功，跳转成品编辑页面
                Log.e("devlog", "最终的编辑后的视频=" + filePath);
                hideLoading();
                EventBus.getDefault().post(new RefreshMineVideoEvent());
                Intent intent = new Intent(RecordActivity.this, FinishRecordActivity.class);
                intent.putExtra("result_video_path", filePath);
                // getType() throws when mTemplate is null; the catch then leaves out the
                // template_type extra.
                try {
                    intent.putExtra("template_type", mTemplate.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail() {
                // 合并失败，可能都没有文件，无需跳转结束编辑页面
                hideLoading();

                // 删除本地文件
                FileUtils.deleteAllInDir(FileUtil.getExternalFilesDirPath());
                finish();
            }
        });
    }

    /**
     * An empty list reports failure. One clip succeeds with its own path and no encoding. Several
     * clips are joined by EpEditor.merge, with the output sized from the first clip's metadata,
     * and the listener is called from EpEditor's callbacks.
     */
    private void mergeVideo2(ArrayList<RecordVideo> list, EditRecordActivity.MergeResultListener mergeResultListener) {
        if (list.size() == 0) {
            mergeResultListener.onFail();
            return;
        }
        if (list.size() == 1) {
            mergeResultListener.onSuccess(list.get(0).getRecordFileBean().getFilePath());
            return;
        }

        ArrayList<EpVideo> epVideos = new ArrayList<>();
        for (RecordVideo s : list) {
            epVideos.add(new EpVideo(s.getRecordFileBean().getFilePath()));
        }

        float[] widthHeight = getVideoWidthHeight(list.get(0).getRecordFileBean());
        File outputFile = FileUtil.generateRecordFile();
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outputFile.getAbsolutePath());
        outputOption.setWidth((int) widthHeight[0]);
        outputOption.setHeight((int) widthHeight[1]);
        EpEditor.merge(epVideos, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e("devlog", "onSuccess");
                mergeResultListener.onSuccess(outputFile.getAbsolutePath());
            }

            @Override
            public void onFailure() {
                Log.e("devlog", "onFailure");
                mergeResultListener.onFail();
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }

    /**
     * Returns the stored width and height as floats. A missing or non-numeric entry becomes 0,
     * because Float.parseFloat throws and the catch substitutes 0. For example, "1920" and "1080"
     * give {1920f, 1080f}. Rotation metadata is not applied.
     */
    private float[] getVideoWidthHeight(RecordFileBean recordFileBean) {
        float outputFileWidth;
        float outputFileHeight;

        String filePath = recordFileBean.getFilePath();
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(filePath);
        String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        try {
            outputFileWidth = Float.parseFloat(width);
        } catch (Exception e) {
            outputFileWidth = 0f;
        }
        try {
            outputFileHeight = Float.parseFloat(height);
        } catch (Exception e) {
            outputFileHeight = 0f;
        }
        return new float[]{outputFileWidth, outputFileHeight};
    }

    /**
     * Accepts a click only 1000 ms or more after the last accepted one, and rejected clicks do not
     * move the mark. Example: a click accepted at 5000, then one at 5600 is rejected, and one at
     * 6100 is accepted (6100 - 5000 = 1100).
     */
    private boolean checkTimeInterval() {
        mCurrentClickTime = System.currentTimeMillis();
        long costTime = mCurrentClickTime - mLastClickTime;
        if (costTime < 1000) {
            return false;
        }
        mLastClickTime = mCurrentClickTime;
        return true;
    }

    /**
     * A null template counts as not floating.
     */
    private boolean isTemplateVideoFloat() {
        return mTemplate != null && mTemplate.isTemplateVideoFloat();
    }

    /**
     * Logs each take's metadata, then merges the takes synchronously.
     */
    private void mergeVideoFinally(ArrayList<RecordFileBean> fileBeans) {
        showVideoInfo(fileBeans);
        mergeVideoSync(fileBeans);
    }

    /**
     * Joins a segment's takes into one file with a blocking FFmpeg run whose command EpEditorExt
     * builds, sized from the first take. Lists with zero or one entry are left unchanged.
     * Otherwise the list ends with one bean either way; on failure the other takes are dropped
     * from the list, though their files remain on disk.
     */
    private void mergeVideoSync(ArrayList<RecordFileBean> fileBeans) {
        if (fileBeans == null || fileBeans.size() == 0 || fileBeans.size() == 1) {
            return;
        }

        ArrayList<EpVideo> epVideos = new ArrayList<>();
        for (RecordFileBean s : fileBeans) {
            epVideos.add(new EpVideo(s.getFilePath()));
        }

        float[] widthHeight = getVideoWidthHeight(fileBeans.get(0));
        File outputFile = FileUtil.generateRecordFile();
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outputFile.getAbsolutePath());
        outputOption.setWidth((int) widthHeight[0]);
        outputOption.setHeight((int) widthHeight[1]);

        String[] epMergeCmd = EpEditorExt.merge(epVideos, (int) widthHeight[0], (int) widthHeight[1], outputOption, outputFile.getAbsolutePath());

        if (RxFFmpegInvoke.getInstance().runCommand(epMergeCmd, null) == 0) {
            // The merged clip keeps the first clip's bean: its resource id, mode, orientation and
            // image size are those of the takes that were merged.
            RecordFileBean recordFileBean = fileBeans.get(0);
            fileBeans.clear();
            recordFileBean.setFilePath(outputFile.getAbsolutePath());
            fileBeans.add(recordFileBean);
        } else {
            // 合并失败，则只保留第一个视频
            RecordFileBean recordFileBean = fileBeans.get(0);
            fileBeans.clear();
            fileBeans.add(recordFileBean);
        }
    }

    /**
     * Logs metadata for each take. Long.parseLong throws on a null duration, which ends the finish
     * flow through its onError.
     */
    private void showVideoInfo(ArrayList<RecordFileBean> fileBeans) {
        for (RecordFileBean recordFileBean : fileBeans) {
            String filePath = recordFileBean.getFilePath();
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(filePath);
            //得到视频分辨率宽度
            String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            //得到视频分辨率高度
            String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            //获得视频旋转角度 90 270
            String rotation = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            //获取视频长度(毫秒)
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            //获得视频mime类型
            String mimeType = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            //获得视频比特率
            String bit = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            Log.e("devlog", "width=" + width + "  height=" + height + "  rotation=" + rotation + "  duration=" + Long.parseLong(duration) + "  mime=" + mimeType + "  bitrate=" + bit);
        }
    }

    /**
     * 录制计时
     */
    private void startChronometer() {
        // The text becomes elapsed/limit, e.g. "01:05/03:00". The first start sets the base to
        // now; after a pause the base moves forward by the pause length. Example: base 1000,
        // paused at 61000 (60 s), resumed at 71000. The new base is 1000 + 71000 - 61000 = 11000,
        // so the display continues from 60 s.
        mViewDataBinding.tvRecordTime.setFormat("%s/" + mMaxFormatTime);
        if (mHasRecordTime != 0) {
            mViewDataBinding.tvRecordTime.setBase(mViewDataBinding.tvRecordTime.getBase() + SystemClock.elapsedRealtime() - mHasRecordTime);
        } else {
            mViewDataBinding.tvRecordTime.setBase(SystemClock.elapsedRealtime());
        }
        mViewDataBinding.tvRecordTime.start();
    }

    /**
     * 暂停计时
     */
    private void stopChronometer() {
        // Stores the moment of stopping, not the length recorded; startChronometer needs that
        // moment to shift the base.
        mViewDataBinding.tvRecordTime.stop();
        mHasRecordTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onBackListener() {
        // Back asks for confirmation instead of leaving directly.
        quitRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the permission request if it is still pending, then ends any take, releases the
        // camera and stops the chronometer.
        if (mRxPermissions != null && !mRxPermissions.isDisposed()) {
            mRxPermissions.dispose();
            mRxPermissions = null;
        }
        mViewDataBinding.cameraView.stopVideo();
        mViewDataBinding.cameraView.destroy();
        mViewDataBinding.tvRecordTime.stop();
    }

    @Override
    public void initData(ActivityRecordBinding activityRecordBinding) {
    }

    /**
     * Main-thread handler for delayed restarts and segment openings; its runnables run on the UI
     * thread, so they can touch the views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void printPlayState(String message) {
    }
}
