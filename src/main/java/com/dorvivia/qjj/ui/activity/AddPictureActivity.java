/*
 * Collects images from the PictureSelector gallery into a three-column grid, uploads them through
 * QjjVM and, on success, opens RecordActivity with the pictures and the template this screen
 * received. The add tile asks for storage and camera permissions, then opens the gallery with the
 * current grid as the preselection, and MyResultCallback replaces the grid's list with the
 * returned selection. The next button turns each item's compressed path into a PictureSource and
 * calls upload, which shows a progress dialog. runnable and handler advance that dialog while the
 * upload runs, and the upload callbacks stop it through the shared isShowProgress flag, progress
 * counter and progressDialogFragment.
 */
package com.dorvivia.qjj.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.common.glide.GlideEngine;
import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.PictureSource;
import com.dorvivia.qjj.entity.Template;
import com.dorvivia.qjj.ui.adapter.GridImageAdapter;
import com.dorvivia.qjj.ui.dialog.HorProgressDialogFragment;
import com.dorvivia.qjj.ui.layoutmanager.FullyGridLayoutManager;
import com.dorvivia.qjj.vm.QjjVM;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddPictureActivity extends BaseActivity<ViewDataBinding> implements View.OnClickListener {
    private static final String TAG = "AddPictureActivity";
    private GridImageAdapter mAdapter;
    private SwipeRecyclerView recyclerView;
    private Disposable mRxPermissions;
    /**
     * Used both as the grid's cap and as the gallery's maximum, so the two limits stay equal.
     */
    private int maxSelectNum = 1000;
    /**
     * Passed unchanged to the gallery's setLanguage.
     */
    private int language = -1;
    private TextView lastStep;
    private TextView nextStep;
    private Template mTemplate;
    private QjjVM mQjjVM;
    private HorProgressDialogFragment progressDialogFragment;
    /**
     * Read by runnable on each tick. The upload callbacks set it false, and so does runnable once
     * the count passes 100, which ends the ticking.
     */
    private boolean isShowProgress;
    private int progress = 1;

    private final int secondProgressTime = 5;

    /**
     * Percent added per one-second tick: 100 / 5.0 = 20.0, so the bar would reach the top after
     * secondProgressTime ticks.
     */
    private final double progressInterval = 100 / (secondProgressTime * 1.0f);

    /**
     * Simulates progress while the upload runs. progress is an int, so += truncates: starting at 1
     * it goes 21, 41, 61, 81, then 101, which is clamped to 99 and clears the flag. The bar then
     * waits at 99 until the upload callback sets 100. After the flag clears, the run still reposts
     * once, and that next run does nothing and stops.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isShowProgress) {
                progress += progressInterval;
                if (progress > 100) {
                    progress = 99;
                    isShowProgress = false;
                }
                updateProgress(progress);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Main-thread handler that runs runnable and also accepts a progress value in msg.arg1, where
     * -1 is shown as 99.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int arg1 = msg.arg1;
            if (arg1 == -1) {
                updateProgress(99);
            } else {
                updateProgress(arg1);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_picture);
    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    @Override
    public boolean useDataBinding() {
        return false;
    }

    @Override
    public void initView(ViewDataBinding viewDataBinding) {
        initRecyclerView();
        lastStep = findViewById(R.id.tv_last_step);
        lastStep.setOnClickListener(this);
        nextStep = findViewById(R.id.tv_next_step);
        nextStep.setOnClickListener(this);
    }

    @Override
    public void initData(ViewDataBinding viewDataBinding) {
        // mQjjVM must be set here before upload can run. mTemplate is null when the extra is
        // absent and is then forwarded as null.
        mQjjVM = observe(QjjVM.class);
        mTemplate = getIntent().getParcelableExtra("arg_record_template");
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler);
        final FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                ScreenUtils.dip2px(this, 8), false));
        // Drag by long press is off; the move listener below still defines how a move reorders the
        // data.
        recyclerView.setLongPressDragEnabled(false);
        mAdapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                // The Disposable is kept so onDestroy can dispose a request that is still pending.
                // The gallery opens only when all three permissions are granted.
                mRxPermissions = new RxPermissions(AddPictureActivity.this)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) {
                                openAlbum();
                            } else {
                                ToastUtils.show(R.string.open_permission);
                            }
                        });
            }
        });
        mAdapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Moves between items of different view types are refused, so an item can only
                // trade places with one of its own kind.
                int fromViewType = srcHolder.getItemViewType();
                int toViewType = targetHolder.getItemViewType();
                if (fromViewType != toViewType) {
                    return false;
                }
                // Adapter positions include header rows; subtracting the header count gives
                // indices into the data list.
                int fromPosition = srcHolder.getAdapterPosition() - recyclerView.getHeaderCount();
                int toPosition = targetHolder.getAdapterPosition() - recyclerView.getHeaderCount();
                // Adjacent swaps shift every item in between by one. For example, moving 1 to 4
                // swaps (1,2), (2,3) and (3,4), leaving the old items 2 to 4 at 1 to 3 and the
                // moved item at 4.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mAdapter.getData(), i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mAdapter.getData(), i, i - 1);
                    }
                }
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                // A swipe on the header (adapter position 0 while headers exist) is ignored. Other
                // rows are removed from the data by their header-adjusted index.
                int itemAdapterPosition = srcHolder.getAdapterPosition();
                int fromPosition = itemAdapterPosition - recyclerView.getHeaderCount();
                if (recyclerView.getHeaderCount() > 0 && itemAdapterPosition == 0) {
                    return;
                }
                mAdapter.getData().remove(fromPosition);
                mAdapter.notifyItemRemoved(fromPosition);
            }
        });
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // selectionData passes the grid's current list, so earlier picks start selected and the
        // result holds the whole selection, which MyResultCallback uses to replace the list.
        // isCompress(true) gives each item the compressed path that the next button uploads.
        PictureSelector.create(AddPictureActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setLanguage(language)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.getColor(this, R.color.commonBlack))
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .isAndroidQTransform(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .selectionMode(PictureConfig.MULTIPLE)
                .isPreviewImage(true)
                .isPreviewVideo(false)
                .isEnablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(true)
                .isEnableCrop(false)
                .isCompress(true)
                .synOrAsy(false)
                .selectionData(mAdapter.getData())
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback(mAdapter));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_last_step:
                finish();
                break;
            case R.id.tv_next_step:
                // At least one picture is required; a null or empty list only shows a toast.
                final List<LocalMedia> data = mAdapter.getData();
                if (data == null || data.size() == 0) {
                    ToastUtils.show("请选择素材");
                    return;
                }

                final ArrayList<PictureSource> list = new ArrayList<>();
                for (LocalMedia localMedia : data) {
                    final PictureSource pictureSource = new PictureSource();
                    // The compressed path is used rather than the original, relying on compression
                    // being turned on in openAlbum.
                    pictureSource.setImgPath(localMedia.getCompressPath());
                    list.add(pictureSource);
                }

                upload(list);
                break;
        }
    }

    private void showProgressDialog() {
        progressDialogFragment = new HorProgressDialogFragment();
        progressDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
        // The flag must be set before posting, or the first run of runnable does nothing and never
        // reposts. A retry drops the tick still pending from the failed upload and counts up from
        // the start again.
        handler.removeCallbacks(runnable);
        progress = 1;
        isShowProgress = true;
        handler.post(runnable);
    }

    /**
     * Values above 100 are clamped to 100, and 100 also dismisses the dialog.
     * progressDialogFragment must already exist, so this may only run after showProgressDialog.
     */
    private void updateProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        }
        progressDialogFragment.setProgress(progress);
        if (progress == 100) {
            progressDialogFragment.dismiss();
        }
    }

    private void upload(ArrayList<PictureSource> list) {
        // The dialog is shown and ticking starts before the request, so the callbacks below find
        // progressDialogFragment set.
        showProgressDialog();
        final List<File> fileList = new ArrayList<>();
        for (PictureSource pictureSource : list) {
            fileList.add(new File(pictureSource.getImgPath()));
        }
        mQjjVM.addPictures(fileList, response -> {
            // Both callbacks return early once the activity is destroyed, since the dialog and the
            // navigation need a live activity.
            if (AddPictureActivity.this.isDestroyed()) {
                return;
            }
            // Clearing the flag first keeps a pending tick from overwriting 100;
            // updateProgress(100) then dismisses the dialog.
            isShowProgress = false;
            updateProgress(100);
            toRecordActivity(list);
        }, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (AddPictureActivity.this.isDestroyed()) {
                    return;
                }
                // On failure the flag stops the ticking at its next run and the dialog is closed
                // directly. The user stays on this screen with the selection kept for a retry.
                isShowProgress = false;
                progressDialogFragment.dismiss();
                ToastUtils.show(s);
            }
        }, false);
    }

    private void toRecordActivity(ArrayList<PictureSource> list) {
        // The pictures and the template travel together to RecordActivity. Finishing here removes
        // this screen from the back stack.
        Intent intent = new Intent(this, RecordActivity.class);
        intent.putParcelableArrayListExtra("resource_list", list);
        intent.putExtra("arg_record_template", mTemplate);
        startActivity(intent);
        finish();
    }

    private boolean checkFileExist(File file) {
        return file.exists();
    }

    /**
     * Static, and holds the adapter only weakly, so the callback keeps neither the activity nor
     * the adapter alive. If the adapter is gone, the result is dropped.
     */
    private static class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // Items with a zero width or height get their size read from the file, decoded as an
            // image or a video depending on the MIME type. Other types keep zero.
            for (LocalMedia media : result) {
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
                Log.i(TAG, "文件名: " + media.getFileName());
                Log.i(TAG, "是否压缩:" + media.isCompressed());
                Log.i(TAG, "压缩:" + media.getCompressPath());
                Log.i(TAG, "原图:" + media.getPath());
                Log.i(TAG, "绝对路径:" + media.getRealPath());
                Log.i(TAG, "是否裁剪:" + media.isCut());
                Log.i(TAG, "裁剪:" + media.getCutPath());
                Log.i(TAG, "是否开启原图:" + media.isOriginal());
                Log.i(TAG, "原图路径:" + media.getOriginalPath());
                Log.i(TAG, "Android Q 特有Path:" + media.getAndroidQToPath());
                Log.i(TAG, "宽高: " + media.getWidth() + "x" + media.getHeight());
                Log.i(TAG, "Size: " + media.getSize());
                Log.i(TAG, "onResult: " + media.toString());
            }
            // The whole list is replaced rather than appended to, which matches the preselection
            // passed in openAlbum.
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }

        }

        @Override
        public void onCancel() {
            Log.i(TAG, "PictureSelector Cancel");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (mRxPermissions != null && !mRxPermissions.isDisposed()) {
            mRxPermissions.dispose();
            mRxPermissions = null;
        }
    }
}
