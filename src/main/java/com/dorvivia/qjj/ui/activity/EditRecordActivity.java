/*
 * Shows the recorded segments passed in as "arg_video_data": the selected one plays in a JzvdStd
 * player, and a horizontal strip shows each segment's first frame. For each segment the user can
 * overlay text or a gallery picture on its own OperateView, re-record it, or delete it. The
 * next-step button copies every segment file into a timestamped drafts directory. It then burns
 * each segment's overlay into its video with FFmpeg on a background thread, joins the segments
 * with EpEditor and opens FinishRecordActivity with the result. recordVideoList, frameBeanList and
 * mCurrentIndex are shared by every handler and must stay index-aligned. One
 * MediaMetadataRetriever is reused, and each helper points it at its file before reading.
 */
package com.dorvivia.qjj.ui.activity;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.common.glide.GlideEngine;
import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.base.dialog.MessageBox;
import cn.valrevia.hmbank.ui.utils.ToastUtils;
import cn.jarlen.photoedit.operate.ImageObject;
import cn.jarlen.photoedit.operate.OperateUtils;
import cn.jarlen.photoedit.operate.OperateView;
import cn.jarlen.photoedit.operate.TextObject;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.FileUtils;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.DraftsBean;
import com.dorvivia.qjj.entity.FrameBean;
import com.dorvivia.qjj.entity.PictureSource;
import com.dorvivia.qjj.entity.RecordFileBean;
import com.dorvivia.qjj.entity.RecordVideo;
import com.dorvivia.qjj.event.RefreshDraftsVideoEvent;
import com.dorvivia.qjj.ui.adapter.FrameVideoAdapter;
import com.dorvivia.qjj.ui.dialog.AddTextDialogFragment;
import com.dorvivia.qjj.utils.DraftsFileUtil;
import com.dorvivia.qjj.utils.FileUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles clicks for the four edit buttons (text, picture, re-record, delete) through onClick. The
 * screen state lives in the fields below and is changed only on the main thread, except the file
 * paths rewritten during the background overlay step.
 */
public class EditRecordActivity extends BaseActivity<ViewDataBinding> implements View.OnClickListener {

    private static final String TAG = "EditRecordActivity";
    private RecyclerView recyclerView;
    private JzvdStd jzvdStd;
    private FrameVideoAdapter frameVideoAdapter;
    /**
     * Source of truth for the editing session, in playback and merge order. Each RecordVideo
     * carries its file bean, its segment number and, once edited, its OperateView and flattened
     * overlay bitmap.
     */
    private ArrayList<RecordVideo> recordVideoList;//视频的数据集
    /**
     * Holds one frame entry per segment, built by getRecordFrameData in the same order as
     * recordVideoList. Delete removes the same index from both lists so the strip positions keep
     * matching the segments.
     */
    private List<FrameBean> frameBeanList;//底部列表展示的数据
    private LinearLayout mllColorLayout;
    private LinearLayout mllEditContentLayout;
    private int[] colorList;
    //当前的videoIndex
    private int mCurrentIndex = 0;
    /**
     * Shared by getFrameBitmap, getVideoDuration and getVideoWidthHeight. Each of them calls
     * setDataSource first, so results never come from a previously opened file. It is created in
     * initView and released in onDestroy.
     */
    private MediaMetadataRetriever mediaMetadataRetriever;
    private OperateUtils operateUtils;
    private int defaultTextColor;
    /**
     * Request code for the re-record screen; onActivityResult reacts only to results carrying this
     * code.
     */
    private static int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_record);
        // Builds the TextObject and ImageObject items that addText and addImage place on an
        // OperateView.
        operateUtils = new OperateUtils(this);
    }

    @Override
    public void initView(ViewDataBinding viewDataBinding) {
        // With no segments there is nothing to show, so the screen closes before any view or the
        // retriever is set up. For that reason onDestroy must tolerate a null retriever.
        recordVideoList = getIntent().getParcelableArrayListExtra("arg_video_data");
        if (recordVideoList == null || recordVideoList.size() == 0) {
            finish();
            return;
        }
        initActionBar();
        mediaMetadataRetriever = new MediaMetadataRetriever();
        jzvdStd = findViewById(R.id.jz_video);
        findViewById(R.id.ll_edit_txt).setOnClickListener(this);
        findViewById(R.id.ll_edit_draw).setOnClickListener(this);
        findViewById(R.id.ll_edit_re_record).setOnClickListener(this);
        findViewById(R.id.ll_edit_delete).setOnClickListener(this);
        // Hides the player's thin bottom progress bar.
        jzvdStd.bottomProgressBar.setVisibility(View.GONE);
        // Loads segment 0, because mCurrentIndex starts at 0. It needs recordVideoList, jzvdStd
        // and the retriever, which are all set just above.
        setVideoPlayer();
        recyclerView = findViewById(R.id.recycle_view);
        frameVideoAdapter = new FrameVideoAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(frameVideoAdapter);
        // Tapping a frame makes that segment current, reloads the player and swaps in that
        // segment's overlay editor, or hides the editor if the segment has none yet.
        frameVideoAdapter.setOnItemClickListener((adapter, view, position) -> {
            mCurrentIndex = position;
            setVideoPlayer();
            selectVideoAndCheckEdit();
        });

        // Container that holds the current segment's OperateView; every add or switch empties it
        // before attaching a view.
        mllEditContentLayout = findViewById(R.id.ll_content_view);
    }

    private void initActionBar() {
        getBaseActionBar().setMoreTitle(getString(R.string.next_step));
        getBaseActionBar().setMoreClickListener(view -> {
            // Starts the chain saveToDrafts, then doMerge, then mergeAllVideosAndImages, then
            // mergeAllVideo2One. Each later step runs from the callback of the one before.
            saveToDraftsAndDoMerge();
        });
    }

    @Override
    public boolean useActionBar() {
        return true;
    }

    @Override
    public boolean useDataBinding() {
        // The layout is inflated by setContentView in onCreate rather than through a binding, so
        // the binding arguments of initView and initData go unused here.
        return false;
    }

    @Override
    public void initData(ViewDataBinding binding) {
        // Extracts one frame per segment on the calling thread, so the time this takes grows with
        // the number and size of the segment files.
        frameBeanList = getRecordFrameData();
        frameVideoAdapter.setList(frameBeanList);
    }

    //播放当前录制的视频
    private void setVideoPlayer() {
        RecordFileBean recordFileBean = recordVideoList.get(mCurrentIndex).getRecordFileBean();
        // Releases every Jzvd player before setting up the new source, so only the chosen segment
        // is loaded. The poster may be null when the file cannot be opened.
        Jzvd.releaseAllVideos();
        jzvdStd.setUp(recordFileBean.getFilePath(), "");
        jzvdStd.posterImageView.setImageBitmap(getFrameBitmap(recordFileBean));
    }

    /**
     * Returns a representative frame picked by the retriever, or null when setDataSource rejects
     * the file path.
     */
    private Bitmap getFrameBitmap(RecordFileBean recordFileBean) {
        // A segment file that was removed or cannot be opened has no frame.
        try {
            mediaMetadataRetriever.setDataSource(recordFileBean.getFilePath());
        } catch (RuntimeException e) {
            return null;
        }
        return mediaMetadataRetriever.getFrameAtTime();
    }

    /**
     * Returns the duration in milliseconds. Unlike the frame helper, it does not catch exceptions,
     * so an unreadable file or a missing duration key throws out to onClick.
     */
    private long getVideoDuration(RecordFileBean recordFileBean) {
        mediaMetadataRetriever.setDataSource(recordFileBean.getFilePath());
        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        return Long.parseLong(duration);
    }

    /**
     * 拿取每段视频的第一帧的数据集
     */
    private List<FrameBean> getRecordFrameData() {
        List<FrameBean> list = new ArrayList<>();
        for (RecordVideo video : recordVideoList) {
            FrameBean frameBean = new FrameBean();
            frameBean.setBitmap(getFrameBitmap(video.getRecordFileBean()));
            frameBean.setSegment(video.getSegment());
            list.add(frameBean);
        }
        return list;
    }

    /**
     * Draws the view's current content into a new ARGB_8888 bitmap of its current width and
     * height. A view with zero width or height, such as one not laid out yet, makes createBitmap
     * throw. It serves both to take a blank canvas from the edit container and to flatten an
     * OperateView before merging.
     */
    public Bitmap getBitmapByView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Each segment owns its own OperateView. Emptying the container first detaches whichever
     * segment's view was shown, because a view that still has a parent cannot be added again.
     */
    private void selectVideoAndCheckEdit() {
        RecordVideo recordVideo = recordVideoList.get(mCurrentIndex);
        //检查当前RecordVideo,如果当前RecordVideo有数据，则显示出来，没有数据，所有操作清空数据
        if (recordVideo.getOperateView() == null) {
            hideEditContentLayout();
            mllEditContentLayout.removeAllViews();
        } else {
            showEditContentLayout();
            mllEditContentLayout.removeAllViews();
            mllEditContentLayout.addView(recordVideo.getOperateView());
        }
    }

    /**
     * 获取视频文件的分辨率
     */
    private float[] getVideoWidthHeight(RecordFileBean recordFileBean) {
        try {
            mediaMetadataRetriever.setDataSource(recordFileBean.getFilePath());
        } catch (RuntimeException e) {
            return new float[]{0, 0};
        }
        String w = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String h = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        float width = 0;
        float height = 0;
        try {
            width = Float.parseFloat(w);
        } catch (Exception ignore) {
        }
        try {
            height = Float.parseFloat(h);
        } catch (Exception ignore) {
        }
        return new float[]{width, height};
    }

    /**
     * 先合成文本和贴图
     * 开启后台线程执行
     * 完成之后走下面合成
     */
    private void mergeAllVideosAndImages() {
        // This first loop runs on the main thread because it draws views. Every segment that has
        // an OperateView gets a flattened bitmap stored on it, and segments without one keep none,
        // so the next step leaves them untouched.
        showLoading();
        //在这里合成
        for (RecordVideo recordVideo : recordVideoList) {
            OperateView operateView = recordVideo.getOperateView();
            if (operateView != null) {
                operateView.save();
                Bitmap bitmap = getBitmapByView(operateView);
                if (bitmap != null) {
                    recordVideo.setOperateViewBmp(bitmap);
                }
            }
        }
        // Runs FFmpeg for each segment in turn on an io thread and emits no items. onComplete
        // therefore starts the final merge on the main thread, while an exception thrown for any
        // segment skips the remaining ones and shows the error toast without merging.
        Observable.create(emitter -> {
            try {
                for (RecordVideo recordVideo : recordVideoList) {
                    mergeSingleVideoImage(recordVideo);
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
            public void onNext(Object o) {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                ToastUtils.show("视频编辑出现，请退出重新录制");
            }

            @Override
            public void onComplete() {
                hideLoading();
                mergeAllVideo2One();
            }
        });

    }

    /**
     * Works on copies: each RecordFileBean is cloned, so pointing the copies at the draft files
     * leaves the live list on the original paths. Copying happens on an io thread, and the draft
     * is saved with the copied list.
     */
    private void saveToDrafts() {
        Observable.create(emitter -> {
            try {
                ArrayList<RecordVideo> newData = new ArrayList<>();
                for (RecordVideo recordVideo : recordVideoList) {
                    RecordVideo video = new RecordVideo();
                    video.setRecordFileBean((RecordFileBean) recordVideo.getRecordFileBean().clone());
                    video.setSegment(recordVideo.getSegment());
                    newData.add(video);
                }
                // Current time in milliseconds; it names the drafts subdirectory and becomes the
                // draft id, so two saves in the same millisecond would share both.
                String timeStamp = System.currentTimeMillis() + "";
                File draftsFile = FileUtil.getDraftsStorageDirWithSub(timeStamp);
                for (RecordVideo recordVideo : newData) {
                    File subFile = new File(recordVideo.getRecordFileBean().getFilePath());
                    File newFile = new File(draftsFile.getAbsolutePath(), subFile.getName());
                    // A failed copy throws, which ends the save and sends the error down to
                    // onError.
                    if (!FileUtils.copy(subFile, newFile)) {
                        throw new IOException("cannot copy " + subFile);
                    }
                    recordVideo.getRecordFileBean().setFilePath(newFile.getAbsolutePath());
                }
                DraftsBean draftsBean = new DraftsBean();
                draftsBean.setDraftsId(timeStamp);
                draftsBean.setRecordVideoList(newData);
                DraftsFileUtil.saveDraftsBean(draftsBean);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                // A failed draft save still proceeds to editing and merging, so a draft problem
                // never blocks the user's result.
                doMerge();
            }

            @Override
            public void onComplete() {
                doMerge();
            }
        });
    }

    /**
     * 通过FFmpeg合成视频
     * 把多个视频合成一个
     */
    private void mergeAllVideo2One() {
        // mergeVideo2 may call back on another thread, so both outcomes move to the UI thread
        // before touching views or starting activities. For a single segment the success arrives
        // synchronously on the main thread, and runOnUiThread then runs it immediately.
        showLoading();
        mergeVideo2(new MergeResultListener() {
            @Override
            public void onSuccess(String filePath) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Log.e("dev", "最终的编辑后的视频=" + filePath);
                        // Tells subscribers that a draft was saved so they can reload their lists.
                        EventBus.getDefault().post(new RefreshDraftsVideoEvent());
                        Intent intent = new Intent(EditRecordActivity.this, FinishRecordActivity.class);
                        intent.putExtra("result_video_path", filePath);
                        // The template type is optional: if the first segment has no template or
                        // the read throws, the trace is printed and the extra is left out.
                        try {
                            intent.putExtra("template_type", recordVideoList.get(0).getRecordFileBean().getTemplate().getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                        finish();
                    }
                });

            }

            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtils.show("视频编辑失败");
                    }
                });

            }
        });
    }

    /**
     * 对单个视频文件合成图文或切图
     */
    private void mergeSingleVideoImage(RecordVideo recordVideo) {
        Bitmap bitmap = recordVideo.getOperateViewBmp();
        if (bitmap != null) {
            RecordFileBean recordFileBean = recordVideo.getRecordFileBean();
            File file = FileUtil.generateImageFile();
            FileUtil.saveBitmapToFile(bitmap, file);
            float[] widthHeight = getVideoWidthHeight(recordFileBean);
            float videoW = widthHeight[0];
            float videoH = widthHeight[1];
            File recordFile = FileUtil.generateRecordFile();
            Log.e("dev", "单个视频合成文本或切图，path=" + recordFile.getAbsolutePath());
            String[] commonds = FileUtil.mergeVideoImage(recordFileBean.getFilePath(), file.getAbsolutePath(), videoW, videoH, recordFile.getAbsolutePath());
            int result = RxFFmpegInvoke.getInstance().runCommand(commonds, null);
            if (result == 0) {
                Log.e("dev", "单个视频合成文本或切图合成成功");
                recordFileBean.setFilePath(recordFile.getAbsolutePath());
            } else {
                Log.e("dev", "合成失败");
            }
        }
    }

    private void saveVideo2Gallery() {
        RecordVideo recordVideo = recordVideoList.get(mCurrentIndex);
        RecordFileBean recordFileBean = recordVideo.getRecordFileBean();
        FileUtil.saveFile2Gallery(this, new File(recordFileBean.getFilePath()));
    }

    /**
     * 打印录制文件绑定的信息
     */
    private void showVideoInfo() {
        ArrayList<RecordFileBean> files = new ArrayList<>();
        for (RecordVideo video : recordVideoList) {
            files.add(video.getRecordFileBean());
        }
        for (RecordFileBean file : files) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();


            retr.setDataSource(file.getFilePath());
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long time = Long.parseLong(duration);
            String mime = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            String bitrate = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            Log.e("dev", "width=" + width + "  height=" + height + "  rotation=" + rotation + "  duration=" + time + "  mime=" + mime + "  bitrate=" + bitrate + " path=" + file.getFilePath());
        }

    }

    /**
     * 多个视频合成一个视频
     */
    private void mergeVideo2(MergeResultListener mergeResultListener) {
        //只有一个视频不用去合成了，直接走成功回调
        if (recordVideoList.size() == 1) {
            mergeResultListener.onSuccess(recordVideoList.get(0).getRecordFileBean().getFilePath());
            return;
        }
        // Segments are joined in list order. The output takes the first segment's stored size, so
        // a first clip of 720x1280 gives a 720x1280 result. If that clip cannot be read, 0x0 is
        // passed on, and float values are truncated by the int cast.
        List<EpVideo> epVideos = new ArrayList<>();
        for (RecordVideo recordVideo : recordVideoList) {
            EpVideo epVideo = new EpVideo(recordVideo.getRecordFileBean().getFilePath());
            epVideos.add(epVideo);
        }
        //合成，宽高用第一个视频的宽高
        float[] widthHeight = getVideoWidthHeight(recordVideoList.get(0).getRecordFileBean());
        File resultFile = FileUtil.generateRecordFile();
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(resultFile.getAbsolutePath());
        outputOption.setWidth((int) widthHeight[0]);
        outputOption.setHeight((int) widthHeight[1]);
        // Progress updates are ignored; only the success and failure callbacks reach the listener.
        EpEditor.merge(epVideos, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e("dev", "onSuccess");
                mergeResultListener.onSuccess(resultFile.getAbsolutePath());
            }

            @Override
            public void onFailure() {
                Log.e("dev", "onFailure");
                mergeResultListener.onFail();
            }

            @Override
            public void onProgress(float v) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_edit_txt://添加文字
                // Opens the text dialog empty with color 0; confirming adds a new text item
                // through addText(String, int).
                showAddTextDialog("", 0);
                break;
            case R.id.ll_edit_draw://图片或表情
                openAlbum();
                break;
            case R.id.ll_edit_re_record://重录
                // Re-records the current segment. The segment number, resource id, template and
                // current duration in milliseconds go along, and the result returns through
                // onActivityResult with REQUEST_CODE. getVideoDuration throws here if the file
                // cannot be read.
                Intent intent = new Intent(this, RecordActivity.class);
                RecordFileBean recordFileBean = recordVideoList.get(mCurrentIndex).getRecordFileBean();
                intent.putExtra("arg_video_action", 1);
                intent.putExtra("arg_resource_id", recordFileBean.getResourceId());
                intent.putExtra("arg_record_segment", recordVideoList.get(mCurrentIndex).getSegment());
                intent.putExtra("arg_record_segment_time", getVideoDuration(recordFileBean));
                intent.putExtra("arg_record_template", recordFileBean.getTemplate());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.ll_edit_delete://删除
                // The last remaining segment cannot be removed in place. After confirmation its
                // file is deleted and recording starts again on its picture and template.
                if (recordVideoList.size() == 1) {
                    MessageBox.make(this).setMessage("当前是最后一个，确定删除并进入录制页面？")
                            .setOkMessage("确定")
                            .setConfirmListener(dialogFragment -> {
                                dialogFragment.dismiss();
                                //弹框确认走到这里退出，然后跳转到录制界面，然后逐单录制
                                RecordFileBean last = recordVideoList.get(0).getRecordFileBean();
                                FileUtil.deleteFile(last.getFilePath());
                                PictureSource picture = new PictureSource();
                                // The segment's resource id is passed to the recorder as the image
                                // path of the single picture to record again.
                                picture.setImgPath(last.getResourceId());
                                ArrayList<PictureSource> pictures = new ArrayList<>();
                                pictures.add(picture);
                                Intent record = new Intent(this, RecordActivity.class);
                                record.putParcelableArrayListExtra("resource_list", pictures);
                                record.putExtra("arg_record_template", last.getTemplate());
                                startActivity(record);
                                finish();
                            }).show();

                    return;
                }

                // Removes the same index from both lists to keep them aligned, then clamps the
                // index. For example, deleting index 2 of 3 leaves size 2 and moves the index to
                // 1, while deleting index 0 keeps 0, which now points at the former second
                // segment.
                recordVideoList.remove(mCurrentIndex);
                frameBeanList.remove(mCurrentIndex);
                if (mCurrentIndex > recordVideoList.size() - 1) {
                    mCurrentIndex = recordVideoList.size() - 1;
                }
                setVideoPlayer();
                frameVideoAdapter.setList(frameBeanList);
                break;
            default:
                break;
        }
    }

    /**
     * Used for new text: the dialog opens with the given text and color, and confirming adds a
     * fresh item to the current segment's OperateView.
     */
    private void showAddTextDialog(String text, int color) {
        AddTextDialogFragment dialog = AddTextDialogFragment.newInstance(text, color);
        dialog.showAllowingStateLoss(getSupportFragmentManager());
        dialog.setListener(new AddTextDialogFragment.OnDialogClickListener() {
            @Override
            public void onConfirm(String text, int color) {
                //回调开使添加文字
                addText(text, color);

            }

            @Override
            public void onClose() {

            }
        });
    }

    /**
     * Used when an existing text item is tapped. Confirming rewrites that same object's text and
     * color and commits it, so no new item is added. A null item is ignored.
     */
    private void showAddTextDialog(TextObject textObject) {
        if (textObject == null) {
            return;
        }
        AddTextDialogFragment dialog = AddTextDialogFragment.newInstance(textObject.getText(), textObject.getColor());
        dialog.showAllowingStateLoss(getSupportFragmentManager());
        dialog.setListener(new AddTextDialogFragment.OnDialogClickListener() {
            @Override
            public void onConfirm(String text, int color) {
                textObject.setText(text);
                textObject.setColor(color);
                textObject.commit();
            }

            @Override
            public void onClose() {

            }
        });
    }

    //添加文字
    private void addText() {
        showEditContentLayout();
        mllEditContentLayout.removeAllViews();
        //获取VIew的展示图片
        Bitmap bitmap = getBitmapByView(mllEditContentLayout);
        //1.获取当前视频的操作View
        RecordVideo recordVideo = recordVideoList.get(mCurrentIndex);
        OperateView operateView = recordVideo.getOperateView();
        if (operateView == null) {
            operateView = new OperateView(this, bitmap);
            recordVideo.setOperateView(operateView);
            operateView.setLayoutParams(new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
            operateView.setMultiAdd(true);

        }
        mllEditContentLayout.addView(operateView);
        EditText editText = new EditText(this);
        OperateView finalOperateView = operateView;
        new AlertDialog.Builder(this).setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = editText.getText().toString();
                TextObject textObject = operateUtils.getTextObject(content, bitmap.getWidth(), bitmap.getHeight(),
                        5, 150, 100);
                if (textObject != null) {
                    textObject.setColor(defaultTextColor);
                    textObject.commit();
                    finalOperateView.addItem(textObject);
                }

            }
        }).show();
    }


    /**
     * Clearing the container first detaches any shown OperateView and lets the blank container be
     * captured at its current size as the canvas. On first use, an OperateView of that size is
     * created for the current segment and stored on it. It also gets a tap listener that reopens
     * the dialog for the tapped text. Later calls reuse it and only add a new text item.
     */
    private void addText(String text, int color) {

        //添加未编辑过，就直接添加OperateView，修改过，就更行里面的文字
        showEditContentLayout();
        mllEditContentLayout.removeAllViews();
        //获取VIew的展示图片
        Bitmap bitmap = getBitmapByView(mllEditContentLayout);
        //1.获取当前视频的操作View
        RecordVideo recordVideo = recordVideoList.get(mCurrentIndex);
        OperateView operateView = recordVideo.getOperateView();
        if (operateView == null) {
            operateView = new OperateView(this, bitmap);
            recordVideo.setOperateView(operateView);
            operateView.setLayoutParams(new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
            operateView.setMultiAdd(true);
            operateView.setOnListener(new OperateView.MyListener() {
                @Override
                public void onClick(TextObject tObject) {
                    showAddTextDialog(tObject);
                }
            });

        }
        mllEditContentLayout.addView(operateView);
        TextObject textObject = operateUtils.getTextObject(text, bitmap.getWidth(), bitmap.getHeight(),
                5, 150, 100);
        if (textObject != null) {
            textObject.setColor(color);
            textObject.commit();
            operateView.addItem(textObject);
        }
    }

    //添加图片或者表情
    private void addImage(String path) {
        showEditContentLayout();
        mllEditContentLayout.removeAllViews();
        //获取VIew的展示图片
        Bitmap bitmap = getBitmapByView(mllEditContentLayout);
        //1.获取当前视频的操作View
        RecordVideo recordVideo = recordVideoList.get(mCurrentIndex);
        OperateView operateView = recordVideo.getOperateView();
        if (operateView == null) {
            operateView = new OperateView(this, bitmap);
            recordVideo.setOperateView(operateView);
            operateView.setLayoutParams(new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));

        }
        mllEditContentLayout.addView(operateView);
        // The picture is compressed against half the canvas size, for example 540x300 for a
        // 1080x600 canvas. If it cannot be decoded the method returns, leaving the OperateView
        // attached but unchanged.
        Bitmap imageBitmap = FileUtil.compressImageFile(path, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        if (imageBitmap == null) {
            return;
        }
        ImageObject imageObject = operateUtils.getImageObject(imageBitmap,
                bitmap.getWidth(), bitmap.getHeight(), 5, 150, 100);
        if (imageObject != null) {
            operateView.addItem(imageObject);
        }
    }

    private void hideEditContentLayout() {
        mllEditContentLayout.setVisibility(View.GONE);
    }

    private void showEditContentLayout() {
        mllEditContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Entry point for the next-step button; merging starts from the callbacks of saveToDrafts, not
     * from here.
     */
    private void saveToDraftsAndDoMerge() {
        saveToDrafts();
    }

    private void doMerge() {

        mergeAllVideosAndImages();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            //发生修改就刷新视频
            if (data != null) {
                ArrayList<RecordVideo> recordVideos = data.getParcelableArrayListExtra("arg_video_data");
                if (recordVideos != null && recordVideos.size() > 0) {
                    int segment = recordVideos.get(0).getSegment();
                    RecordFileBean recordFileBean = recordVideos.get(0).getRecordFileBean();
                    //更新数据
                    for (RecordVideo recordVideo : recordVideoList) {
                        if (recordVideo.getSegment() == segment) {
                            recordVideo.setRecordFileBean(recordFileBean);
                        }
                    }
                    setVideoPlayer();
                    frameBeanList = getRecordFrameData();
                    frameVideoAdapter.setList(frameBeanList);
                }
            }
        }
    }

    /**
     * Reports the final video path or a failure; callers must not assume the callbacks arrive on
     * the main thread.
     */
    public static interface MergeResultListener {
        void onSuccess(String filePath);

        void onFail();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resumes and pauses the Jzvd player together with the activity.
        Jzvd.goOnPlayOnResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }


    private int language = -1;

    /**
     * 打开相册
     */
    private void openAlbum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setLanguage(language)// 设置语言
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.getColor(this, R.color.commonBlack))
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//如果图片有旋转角度则对换宽高
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())//如果视频有旋转角度则对换宽高
                .isAndroidQTransform(true)// 处理Android Q 媒体文件兼容性
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(false)// 是否可预览视频
                .isEnablePreviewAudio(false) // 是否可播放音频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .isEnableCrop(false)// 是否裁剪
                .isCompress(true)// 是否压缩
                .synOrAsy(false)//true为异步模式
                .cutOutQuality(90)// 图片裁剪质量
                // 小于100kb的图片不压缩
                .minimumCompressSize(100)
                .forResult(new MyResultCallback(this));
    }

    /**
     * Holds the activity only through a WeakReference, so a pending picker callback does not keep
     * a closed screen alive; results that arrive after the activity is collected are dropped.
     */
    private static class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<EditRecordActivity> mActivityWeakReference;

        public MyResultCallback(EditRecordActivity activity) {
            super();
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                // Fills in width and height from the file when the picker reported 0, reading
                // image or video size depending on the MIME type.
                if (media.getWidth() == 0 || media.getHeight() == 0) {
                    if (PictureMimeType.isHasImage(media.getMimeType())) {
                        MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(media.getPath());
                        media.setWidth(imageExtraInfo.getWidth());
                        media.setHeight(imageExtraInfo.getHeight());
                    } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                        MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(PictureAppMaster.getInstance().getAppContext(), media.getPath());
                        media.setWidth(videoExtraInfo.getWidth());
                        media.setHeight(videoExtraInfo.getHeight());
                    }
                }
                // On Android Q and later the path comes from getAndroidQToPath, and on earlier
                // versions from getPath.
                String path = SdkVersionUtils.checkedAndroid_Q() ? media.getAndroidQToPath() : media.getPath();
                if (mActivityWeakReference.get() != null) {
                    mActivityWeakReference.get().addImage(path);
                }
            }
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "PictureSelector Cancel");
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the player consume the back press first, for example to leave fullscreen; only
        // otherwise does the screen close.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases all Jzvd players so playback stops with the screen.
        Jzvd.releaseAllVideos();
        // initView closes the screen before creating the retriever when there is no segment.
        if (mediaMetadataRetriever != null) {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
