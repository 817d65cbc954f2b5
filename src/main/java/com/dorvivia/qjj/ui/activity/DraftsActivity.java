/*
 * Lists saved recording drafts and lets the user re-edit, copy, merge or delete each one.
 * getDraftsFiles pairs each folder under the drafts storage directory with the DraftsBean stored
 * under that folder's name, takes a cover from its first segment and fills the adapter; it runs at
 * start, after a delete or copy, and on each RefreshDraftsVideoEvent. The item menu opens
 * DraftsVideoActionDialogFragment, whose callbacks start EditRecordActivity, copy the draft on an
 * io thread, or merge the segments with EpEditor and pass the result path to FinishRecordActivity.
 * One MediaMetadataRetriever serves both the cover and size lookups and is released in onDestroy.
 */
package com.dorvivia.qjj.ui.activity;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.ui.annotation.Title;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.blankj.utilcode.util.FileUtils;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.databinding.ActivityDraftsBinding;
import com.dorvivia.qjj.entity.DraftsBean;
import com.dorvivia.qjj.entity.RecordFileBean;
import com.dorvivia.qjj.entity.RecordVideo;
import com.dorvivia.qjj.event.RefreshDraftsVideoEvent;
import com.dorvivia.qjj.ui.adapter.DraftsVideoAdapter;
import com.dorvivia.qjj.ui.dialog.DraftsVideoActionDialogFragment;
import com.dorvivia.qjj.utils.DraftsFileUtil;
import com.dorvivia.qjj.utils.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Title(name = "drafts")
public class DraftsActivity extends BaseActivity<ActivityDraftsBinding> implements View.OnClickListener{

    /**
     * Shared by getCoverBitmap and getVideoWidthHeight; each call points it at a new file, so
     * whichever setDataSource ran last decides what it reads.
     */
    private MediaMetadataRetriever mediaMetadataRetriever;

    private DraftsVideoAdapter draftsVideoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drafts);
    }

    @Override
    public void initView(ActivityDraftsBinding binding) {
        getBaseActionBar().setMoreGone();
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setEnableRefresh(false);

        // Created before initRecycleView because that call already loads covers through
        // getDraftsFiles.
        mediaMetadataRetriever = new MediaMetadataRetriever();
        initRecycleView();
    }

    @Override
    public void initData(ActivityDraftsBinding binding) {

    }

    @Override
    public boolean useDataBinding() {
        return true;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            default:
                break;
        }
    }

    private void initRecycleView() {
        draftsVideoAdapter = new DraftsVideoAdapter();
        mViewDataBinding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        mViewDataBinding.recycleView.setAdapter(draftsVideoAdapter);

        getDraftsFiles();

        // Only the more-actions view of an item opens the menu, and the dialog gets the bean at
        // that position.
        draftsVideoAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_action_more){
                showActionDialog(draftsVideoAdapter.getItem(position));
            }
        });
    }


    /**
     * Rebuilds the list from disk. A folder counts only if DraftsFileUtil has a bean for its name,
     * so stray folders, such as one left by a failed copy, are skipped.
     */
    private void getDraftsFiles(){
        File[] files = FileUtil.getDraftsStorageDir().listFiles();
        List<DraftsBean> allDraftsBean = DraftsFileUtil.getAllDraftsBean();
        // A null folder listing (directory missing or unreadable) or an empty folder list or bean
        // store clears the list and shows the empty view instead.
        if (files == null || files.length == 0 || allDraftsBean == null || allDraftsBean.size() == 0){
            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, mViewDataBinding.recycleView, false);
            draftsVideoAdapter.setList(null);
            draftsVideoAdapter.setEmptyView(emptyView);
            return;
        }
        List<DraftsBean> draftsBeanList = new ArrayList<>();
        for (File file : files){
            DraftsBean draftsBean = DraftsFileUtil.getDraftsBean(file.getName());
            if (draftsBean != null){
                draftsBeanList.add(draftsBean);
                // A draft with no segments keeps a null cover; otherwise the first segment's video
                // file gives the frame.
                if (draftsBean.getRecordVideoList() != null && draftsBean.getRecordVideoList().size() > 0){
                    draftsBean.setCover(getCoverBitmap(draftsBean.getRecordVideoList().get(0).getRecordFileBean().getFilePath()));
                }
            }
        }
        // The adapter shows the beans in the reverse of the order listFiles returned the folders.
        Collections.reverse(draftsBeanList);
        draftsVideoAdapter.getData().clear();
        draftsVideoAdapter.setList(draftsBeanList);
        draftsVideoAdapter.notifyDataSetChanged();
    }

    /**
     * getFrameAtTime with no argument picks any representative frame, and returns null if none can
     * be read. A file that was removed or cannot be opened gives null too, and the draft shows no
     * cover.
     */
    private Bitmap getCoverBitmap(String filePath){
        try {
            mediaMetadataRetriever.setDataSource(filePath);
        } catch (RuntimeException e) {
            return null;
        }
        return mediaMetadataRetriever.getFrameAtTime();
    }

    /**
     * Shows the action menu for one draft; every callback works on the bean captured here, not on
     * a fresh lookup.
     */
    private void showActionDialog(DraftsBean draftsBean){
        DraftsVideoActionDialogFragment draftsVideoActionDialogFragment = DraftsVideoActionDialogFragment.newInstance();
        draftsVideoActionDialogFragment.showAllowingStateLoss(getSupportFragmentManager());

        draftsVideoActionDialogFragment.setListener(new DraftsVideoActionDialogFragment.OnDraftsVideoActionClickListener() {
            @Override
            public void onReEdit() {
                //重新编辑
                Intent intent = new Intent(DraftsActivity.this, EditRecordActivity.class);
                // The whole segment list goes to the editor under "arg_video_data", which requires
                // getRecordVideoList to return an ArrayList of Parcelable items for the cast to
                // hold.
                intent.putParcelableArrayListExtra("arg_video_data", (ArrayList<? extends Parcelable>) draftsBean.getRecordVideoList());
                startActivity(intent);
            }

            @Override
            public void onCopy() {
                //复制草稿
                copyFile(draftsBean);
            }

            @Override
            public void onGenerateVideo() {
                //生成视频
                showLoading();
                // The loading view stays up until mergeVideo2 reports through one of the two
                // callbacks.
                mergeVideo2(draftsBean.getRecordVideoList(), new MergeResultListener() {
                    @Override
                    public void onSuccess(String filePath) {
                        hideLoading();
                        Intent finishRecordActivity = new Intent(DraftsActivity.this, FinishRecordActivity.class);
                        finishRecordActivity.putExtra("result_video_path", filePath);
                        try {
                            // The template type is read from the first segment; if any link in
                            // that chain is missing the exception is caught and the extra is left
                            // out, so FinishRecordActivity falls back to type 0.
                            finishRecordActivity.putExtra("template_type", draftsBean.getRecordVideoList().get(0).getRecordFileBean().getTemplate().getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivity(finishRecordActivity);
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                        ToastUtils.show("视频合成失败");
                    }
                });
            }

            @Override
            public void onDelete() {
                // The segment folder is removed before the bean, and the list is then reread so
                // the deleted draft disappears.
                FileUtils.delete(FileUtil.getDraftsStorageDirWithSub(draftsBean.getDraftsId()));
                DraftsFileUtil.deleteDraftsBean(draftsBean.getDraftsId());
                getDraftsFiles();
            }
        });
    }

    /**
     * Duplicates a draft under a new id: segments get cloned RecordFileBeans, their video files
     * are copied into the new folder, and the new bean is saved last. The work runs on an io
     * thread and results arrive on the main thread.
     */
    private void copyFile(DraftsBean draftsBean){
        showLoading();
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            try {
                ArrayList<RecordVideo> recordVideos = new ArrayList<>();
                for (RecordVideo recordVideo : draftsBean.getRecordVideoList()){
                    RecordVideo copyRecordVideo = new RecordVideo();
                    // Cloning the file bean lets setFilePath below point at the copy without
                    // changing the original draft's bean; the segment object itself is set on the
                    // copy as it is.
                    copyRecordVideo.setRecordFileBean((RecordFileBean) recordVideo.getRecordFileBean().clone());
                    copyRecordVideo.setSegment(recordVideo.getSegment());
                    recordVideos.add(copyRecordVideo);
                }

                // The new id is the current time in milliseconds as text, for example 123456 gives
                // "123456", and it also names the new folder.
                String newDraftsId = System.currentTimeMillis()+"";
                File fileWithSub = FileUtil.getDraftsStorageDirWithSub(newDraftsId);

                for (RecordVideo recordVideo : recordVideos){
                    File file = new File(recordVideo.getRecordFileBean().getFilePath());
                    // The copy keeps the source file name, so a segment at a/b/clip.mp4 becomes
                    // newFolder/clip.mp4.
                    File newFile = new File(fileWithSub.getAbsolutePath(), file.getName());
                    if (!FileUtils.copy(file, newFile)) {
                        // Any failed copy ends the work here and goes to onError, which only hides
                        // the loading view.
                        throw new IOException("cannot copy " + file);
                    }
                    recordVideo.getRecordFileBean().setFilePath(newFile.getAbsolutePath());
                }

                DraftsBean copyDraftsBean = new DraftsBean();
                copyDraftsBean.setDraftsId(newDraftsId);
                copyDraftsBean.setRecordVideoList(recordVideos);
                // The bean is saved only after every file is copied. If a copy fails, the folder
                // has no bean and getDraftsFiles skips it.
                DraftsFileUtil.saveDraftsBean(copyDraftsBean);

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
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        //拷贝完成
                        getDraftsFiles();
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDraftsVideoEvent(RefreshDraftsVideoEvent event){
        //activity销毁后不刷新数据
        if (isDestroyed()) return;
        getDraftsFiles();
    }

    /**
     * Produces one playable file for a draft. A single segment is returned as its own path with no
     * re-encoding; otherwise all segments are merged in list order into a new file from
     * FileUtil.generateRecordFile.
     */
    private void mergeVideo2(List<RecordVideo> recordVideoList, MergeResultListener mergeResultListener){
        if (recordVideoList.size() == 1){
            mergeResultListener.onSuccess(recordVideoList.get(0).getRecordFileBean().getFilePath());
            return;
        }
        ArrayList<EpVideo> epVideoList = new ArrayList<>();
        for (RecordVideo recordVideo : recordVideoList){
            EpVideo epVideo = new EpVideo(recordVideo.getRecordFileBean().getFilePath());
            epVideoList.add(epVideo);
        }
        // The output size comes from the first segment only; if its metadata is unreadable both
        // values are 0 and are still passed to the output option.
        float[] videoWidthHeight = getVideoWidthHeight(recordVideoList.get(0).getRecordFileBean());
        File resultFile = FileUtil.generateRecordFile();
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(resultFile.getAbsolutePath());
        outputOption.setWidth((int) videoWidthHeight[0]);
        outputOption.setHeight((int) videoWidthHeight[1]);
        EpEditor.merge(epVideoList, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e("media", "onSuccess");
                // The merged file's path, not a segment path, goes to the caller.
                mergeResultListener.onSuccess(resultFile.getAbsolutePath());
            }

            @Override
            public void onFailure() {
                Log.e("media", "onFailure");
                mergeResultListener.onFail();
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }

    /**
     * Returns {width, height} from the file's metadata. Absent or unparsable values stay 0; for
     * example "1920" and null give {1920.0, 0.0}. A file that cannot be opened gives {0, 0}.
     */
    private float[] getVideoWidthHeight(RecordFileBean recordFileBean){
        try {
            mediaMetadataRetriever.setDataSource(recordFileBean.getFilePath());
        } catch (RuntimeException e) {
            return new float[]{0, 0};
        }
        String widthString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        float width = 0;
        float height = 0;
        try {
            width = Float.parseFloat(widthString);
        } catch (Exception e) {

        }
        try {
            height = Float.parseFloat(heightString);
        } catch (Exception e) {

        }
        return new float[]{width, height};
    }

    /**
     * Callback for mergeVideo2; onSuccess receives either the single segment's own path or the
     * merged output path.
     */
    public interface MergeResultListener{
        void onSuccess(String reusltFilePath);
        void onFail();
    }
}
