/*
 * Shows the final video from an intent path, and on save writes a titled copy to the gallery, with
 * a watermark image drawn over it for users who are not VIP. initView reads the path and template
 * type, sets up the Jzvd player with a first-frame poster and starts loading the watermark from
 * the cached base config; the download is saved as a PNG file that mergeVideoImage later overlays
 * with EpEditor. After the gallery save, whether it works or fails, a RefreshMineVideoEvent is
 * posted and the screen closes. mHasSave decides whether leaving asks for confirmation.
 */
package com.dorvivia.qjj.ui.activity;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.valrevia.common.image.GlideManger;
import cn.valrevia.common.image.ImageBitmapCallback;
import cn.valrevia.common.utils.FastJsonUtil;
import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.base.dialog.MessageBox;
import cn.valrevia.hmbank.basic.user.UserManager;
import cn.valrevia.hmbank.libs.utils.SPManager;
import cn.valrevia.hmbank.ui.utils.ToastUtils;
import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.databinding.ActivityFinishEditBinding;
import com.dorvivia.qjj.entity.BaseConfigResponse;
import com.dorvivia.qjj.entity.Template;
import com.dorvivia.qjj.event.RefreshMineVideoEvent;
import com.dorvivia.qjj.utils.FileUtil;
import com.dorvivia.qjj.vm.QjjVM;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class FinishRecordActivity extends BaseActivity<ActivityFinishEditBinding> implements View.OnClickListener{

    private String mFilePath;
    private QjjVM mQjjVM;

    /**
     * Set once a gallery save finishes either way, so the back button no longer asks.
     */
    private boolean mHasSave = false;
    private MediaMetadataRetriever mediaMetadataRetriever;

    /**
     * Used as the size Glide loads the watermark at, as the overlay size, and in the right-edge
     * offset.
     */
    private int mWaterMarkWidth = 200;
    private int mWaterMarkHeight = 200;

    private int mTemplateType;//模板类型，用于水印位置判断
    /**
     * Null until the Glide callback has written the PNG; a save tapped before then produces no
     * watermark.
     */
    private File mWaterMarkFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_edit);
    }

    @Override
    public void initView(ActivityFinishEditBinding binding) {
        getBaseActionBar().setBackClickListener(v -> {
            onBackListener();
        });
        getBaseActionBar().setMoreGone();

        mediaMetadataRetriever = new MediaMetadataRetriever();

        mFilePath = getIntent().getStringExtra("result_video_path");
        // A missing extra gives 0, which is also what DraftsActivity leaves when it finds no
        // template.
        mTemplateType = getIntent().getIntExtra("template_type", 0);
        binding.jzVideo.setUp(mFilePath, "");
        // Besides setting the poster, this points the retriever at mFilePath, which
        // mergeVideoImage later reads the video width from.
        binding.jzVideo.posterImageView.setImageBitmap(getFrameBitmap(mFilePath));

        binding.llBack.setOnClickListener(this);
        binding.llSave.setOnClickListener(this);
        binding.llShare.setOnClickListener(this);
        loadWaterMarkImage();
    }

    private Bitmap getFrameBitmap(String filePath){
        // A video that was removed or cannot be opened leaves the poster unset.
        try {
            mediaMetadataRetriever.setDataSource(filePath);
        } catch (RuntimeException e) {
            return null;
        }
        return mediaMetadataRetriever.getFrameAtTime();
    }

    @Override
    public void initData(ActivityFinishEditBinding binding) {
        mQjjVM = observe(QjjVM.class);
    }

    @Override
    public boolean useDataBinding() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;

            case R.id.ll_save:
                //保存到相册
                if (!TextUtils.isEmpty(mFilePath)){
                    mergeVideoImage(new File(mFilePath), mWaterMarkFile);
                }
                break;

            case R.id.ll_share:
                ToastUtils.show(getString(R.string.awaiting_please));
                break;

            default:
                break;
        }
    }

    private void loadWaterMarkImage(){
        // The watermark URL comes from base config JSON cached in SPManager under
        // "key_base_config_info"; with no cached text, no parsed object or no watermark value,
        // nothing is loaded.
        String baseConfigInfoString = SPManager.getString("key_base_config_info", "");
        if (!TextUtils.isEmpty(baseConfigInfoString)){
            BaseConfigResponse baseConfigResponse = FastJsonUtil.parseObject(baseConfigInfoString, BaseConfigResponse.class);
            if (baseConfigResponse == null || TextUtils.isEmpty(baseConfigResponse.getWaterMark())) return;
            GlideManger.getInstance().getBitmap(this, baseConfigResponse.getWaterMark(), mWaterMarkWidth, mWaterMarkHeight, new ImageBitmapCallback() {
                @Override
                public void onResourceReady(Bitmap bitmap) {
                    // Each successful load writes a new file from FileUtil.generateImageFile and
                    // replaces the reference.
                    mWaterMarkFile = FileUtil.generateImageFile();
                    ImageUtils.save(bitmap, mWaterMarkFile.getAbsolutePath(), Bitmap.CompressFormat.PNG);
                }

                @Override
                public void onResourceFail() {

                }
            });
        }
    }

    /**
     * Builds the file that goes to the gallery and hands it to saveGalleryAndUpload; the loading
     * view is hidden only at the end of saveToGallery.
     */
    private void mergeVideoImage(File videoFile, File imageFile){
        if (videoFile == null) return;
        showLoading();

        //获取视频名称
        String videoName = mViewDataBinding.etVideoTitle.getText().toString();
        //重新生成视频名字
        File resultFile = FileUtil.generateResultFile((TextUtils.isEmpty(videoName)?"去讲讲视频"+System.currentTimeMillis():(videoName+System.currentTimeMillis()))+".mp4");
        // The result name is the title, or a fixed prefix when the title is empty, plus the
        // current milliseconds and ".mp4"; the watermark is skipped and the video copied unchanged
        // when the image is missing or the user is VIP.
        if (imageFile == null || !imageFile.exists() || UserManager.getUser() != null && UserManager.getUser().isVip()){
            FileUtils.copy(videoFile, resultFile);
            saveGalleryAndUpload(resultFile);
            return;
        }
        int offsetX = 0;
        // For Template.FLOAT_LEFT_TOP the overlay moves to the right edge: a 1080-wide video gives
        // offsetX 1080 - 200 = 880; other types keep it at the top-left corner. The width comes
        // from the retriever set up in initView.
        if (mTemplateType == Template.FLOAT_LEFT_TOP){
            //水印位置在视频右上角
            offsetX = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))-mWaterMarkWidth;
        }

        EpVideo epVideo = new EpVideo(videoFile.getAbsolutePath());
        // The overlay is drawn at (offsetX, 0) with the watermark size.
        epVideo.addDraw(new EpDraw(imageFile.getPath(), offsetX, 0, mWaterMarkWidth, mWaterMarkHeight, false));
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(resultFile.getAbsolutePath());
        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                // Both callbacks switch to the UI thread before saving; on failure the original
                // video is copied instead so the user still gets a file.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("media", "水印合成成功");
                        saveGalleryAndUpload(resultFile);
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("media", "水印合成失败");
                        //失败则拷贝一份原视频
                        FileUtils.copy(videoFile, resultFile);
                        saveGalleryAndUpload(resultFile);
                    }
                });
            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    /**
     * The two wrappers pass straight through; the only work done is the gallery save in
     * saveToGallery.
     */
    private void saveGalleryAndUpload(File resultFile){
        uploadVideo(resultFile);
    }

    private void uploadVideo(File resultFile){
        //保存相册
        saveToGallery(resultFile);
    }

    private void saveToGallery(File resultFile){
        // FileUtil.saveFile2Gallery runs on an io thread; both outcomes come back on the main
        // thread and end the screen.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            try {
                FileUtil.saveFile2Gallery(FinishRecordActivity.this, resultFile);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        mHasSave = true;
                        ToastUtils.show("保存相册失败");
                        allFinish(false);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        mHasSave = true;
                        ToastUtils.show(getString(R.string.str_save_success));
                        allFinish(true);
                    }
                });
    }

    private void allFinish(boolean saved){
        // Tells listeners of RefreshMineVideoEvent to reload, then closes this screen.
        EventBus.getDefault().post(new RefreshMineVideoEvent());
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Playback is resumed and paused along with the activity through Jzvd's static player
        // state.
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onBackListener() {
        // If the player consumes the back press, such as by leaving full screen, nothing else
        // happens.
        if (Jzvd.backPress()) {
            return;
        }
        // Before a save the user must confirm closing in a two-button dialog; after one, back
        // works normally.
        if (!mHasSave) {
            MessageBox.make(this)
                    .setMessage("你还没有保存，确认关闭？")
                    .setOkMessage(getString(R.string.common_close))
                    .setCancelButtonMsg(getString(R.string.common_cancel))
                    .setConfirmListener(dialog -> {
                        dialog.dismiss();
                        finish();
                    })
                    .show(MessageBox.MESSAGE_DOUBLE_CONFIRM);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any playing video before the retriever is released.
        Jzvd.releaseAllVideos();
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Deletes every file inside the directory FileUtil.getExternalFilesDirPath returns, each
        // time this screen is destroyed.
        FileUtils.deleteAllInDir(FileUtil.getExternalFilesDirPath());
    }
}
