/*
 * Lets the user pick one PPT, PPTX or PDF file, upload it, and arrange the returned page images in
 * a grid before recording. A permission check opens the file selector, and its result sets the
 * chosen file. Upload sends that file through QjjVM.addPPT while a timer fakes progress. On
 * success the returned image URLs are downloaded one at a time into mFileList, then shown in a
 * three-column grid. The next step sends images in the grid adapter's order, together with the
 * template from the starting intent, to RecordActivity.
 */
package com.dorvivia.qjj.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.common.image.GlideManger;
import cn.valrevia.common.image.ImageCallback;
import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.PictureSource;
import com.dorvivia.qjj.entity.Template;
import com.dorvivia.qjj.ui.adapter.PPTImageAdapter;
import com.dorvivia.qjj.ui.layoutmanager.FullyGridLayoutManager;
import com.dorvivia.qjj.vm.QjjVM;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.zlylib.fileselectorlib.FileSelector;
import com.zlylib.fileselectorlib.bean.EssFile;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择PPT
 */
public class AddPPTActivity extends BaseActivity<ViewDataBinding> implements View.OnClickListener {

    public static final String TAG = "AddPPTActivity";

    private TextView lastStep, nextStep;
    private LinearLayout llNotUpload, llHasUpload;
    private TextView tvGoUpload, tvGoChoose, tvPPTName;
    private RelativeLayout rlProgress;
    private TextView tvProgress;
    private ProgressBar progressBar;

    /**
     * Local files of the downloaded page images, in URL order; the next step refuses to continue
     * while this is empty.
     */
    private List<File> mFileList;
    private int maxSelectNum = 1000;
    private EssFile mEssFile;
    /**
     * Created only after every image URL has been processed, so null means the grid is not built
     * yet.
     */
    PPTImageAdapter mGridImageAdapter;

    /**
     * Simulated percentage, reset to 1 for each upload and advanced by the runnable below.
     */
    private int progress = 1;
    /**
     * Keeps the runnable rescheduling itself; clearing it ends the loop at the next tick.
     */
    private boolean isShowProgress;

    private QjjVM mQjjVM;
    /**
     * Permission request subscription, kept so onDestroy can dispose it.
     */
    private Disposable mRxPermissions;
    private SwipeRecyclerView recyclerView;

    /**
     * Taken from the starting intent and forwarded unchanged to RecordActivity.
     */
    private Template mTemplate;
    /**
     * Image URLs returned by the upload; downloadImages consumes it from the front until it is
     * empty.
     */
    private List<String> mPptStrList;

    public AddPPTActivity() {
        mFileList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ppt);
    }

    @Override
    public void initView(ViewDataBinding binding) {
        lastStep = findViewById(R.id.tv_last_step);
        lastStep.setOnClickListener(this);
        nextStep = findViewById(R.id.tv_next_step);
        nextStep.setOnClickListener(this);

        llNotUpload = findViewById(R.id.ll_not_upload);
        llHasUpload = findViewById(R.id.ll_has_upload);

        tvGoUpload = findViewById(R.id.tv_go_upload);
        tvGoUpload.setOnClickListener(this);
        tvGoChoose = findViewById(R.id.tv_go_choose);
        tvGoChoose.setOnClickListener(this);
        tvPPTName = findViewById(R.id.tv_ppt_name);
        rlProgress = findViewById(R.id.rl_progress);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setProgress(0);

        tvProgress = findViewById(R.id.tv_progress);

        recyclerView = findViewById(R.id.recycler);

    }

    @Override
    public void initData(ViewDataBinding binding) {
        mQjjVM = observe(QjjVM.class);
        mTemplate = getIntent().getParcelableExtra("arg_record_template");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_step: {
                // Files can already exist while downloads are still running and the adapter is not
                // built, so both are checked.
                if (mFileList.size() == 0) {
                    ToastUtils.show(getString(R.string.upload_ppt_please));
                    return;
                }
                if (mGridImageAdapter == null)
                    return;
                toRecordActivity();
            }
            break;
            case R.id.tv_go_choose: {
                // The file selector opens only if every requested permission is granted; otherwise
                // the user is asked to enable them.
                mRxPermissions = new RxPermissions(this)
                        .request(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        )
                        .subscribe(b -> {
                            if (b) {
                                openFileChoose();
                            } else {
                                ToastUtils.show(R.string.open_permission);
                            }
                        });
            }
            break;
            case R.id.tv_go_upload: {
                uploadFile();
            }
            break;
            case R.id.tv_last_step: {
                finish();
            }
            break;
        }
    }


    private void openFileChoose() {
        // Starts in the public Downloads folder and switches to its WeiXin subfolder when that
        // exists, otherwise tells the user and stays in Downloads.
        String sdPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";// 下载目录

        String targetPath = sdPath;
        File wxDir = new File(sdPath + "WeiXin/");
        if (wxDir != null && wxDir.exists()) {
            targetPath = sdPath + "WeiXin/";
        } else {
            ToastUtils.show("暂无 /WeiXin目录");
        }

        // Request code 1 is what onActivityResult matches; at most one file of the three listed
        // types can be picked.
        FileSelector.from(this)
                .setTilteBg(R.color.commonBlack)
                .setTargetPath(targetPath)
                .setTitleColor(R.color.W1)
                .setMaxCount(1)
                .setFileTypes("ppt", "pptx", "pdf")
                .requestCode(1)
                .start();
    }

    private void showFile() {
        if (mEssFile == null)
            return;

        // Switches from the empty state to the picked file's name with its upload button, hiding
        // any earlier progress row.
        tvPPTName.setText(mEssFile.getName());
        llNotUpload.setVisibility(View.GONE);
        llHasUpload.setVisibility(View.VISIBLE);
        tvGoUpload.setVisibility(View.VISIBLE);
        rlProgress.setVisibility(View.GONE);
    }

    private void uploadFile() {
        if (mEssFile == null)
            return;
        // The upload button stays hidden while the request runs; the failure observer shows it
        // again.
        tvGoUpload.setVisibility(View.GONE);
        rlProgress.setVisibility(View.VISIBLE);
        doUpload();
    }

    private void doUpload() {
        showProgressView();
        // The first observer receives page image URLs on success, the second an error message on
        // failure; both return early once the activity is destroyed because they touch its views.
        mQjjVM.addPPT(mEssFile.getFile(), new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                if (isDestroyed())
                    return;
                // A null list is ignored: the timer keeps ticking and nothing is downloaded.
                if (list == null) {
                    return;
                }
                mPptStrList = list;
                // Clearing the flag before forcing 100 means a pending tick does nothing instead
                // of writing a lower value; 100 also hides the progress row.
                isShowProgress = false;
                updateProgress(100);

                // The loading indicator stays up until downloadImages has worked through every
                // URL.
                showLoading();
                downloadImages();

            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (isDestroyed())
                    return;
                // Restores the upload button so the same file can be sent again, and stops the
                // timer.
                tvGoUpload.setVisibility(View.VISIBLE);
                rlProgress.setVisibility(View.GONE);
                isShowProgress = false;
                ToastUtils.show(s);
            }
        });
    }

    private final int secondProgressTime = 20;
    private final double progressInterval = 5;

    /**
     * Main-looper handler, so ticks and messages update views on the UI thread; a message with
     * arg1 of -1 shows 99 percent, any other arg1 is shown as is.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int percent = msg.arg1;
            if (percent == -1) {
                updateProgress(99);
            } else {
                updateProgress(percent);
            }
        }
    };


    // 上传期间每秒推进一次模拟进度
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick adds 5: from 1 it shows 6, 11, up to 96, then the twentieth tick reaches
            // 101, which is pulled back to 99 and ends the loop, so the bar never reaches 100 by
            // itself.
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


    private void showProgressView() {
        // A retry drops the tick still pending from the failed upload and counts up from the start
        // again.
        handler.removeCallbacks(runnable);
        // The first tick runs immediately through post and shows 6 percent; later ticks follow one
        // second apart.
        progress = 1;
        isShowProgress = true;
        handler.post(runnable);
    }

    private void updateProgress(int percent) {
        // Values above 100 are capped; exactly 100 hides the progress row, which is how a finished
        // upload removes it.
        if (percent > 100) {
            percent = 100;
        }
        progressBar.setProgress(percent);
        tvProgress.setText(percent + "%");

        if (percent == 100) {
            rlProgress.setVisibility(View.GONE);
        }
    }

    // 逐张下载PPT图片，全部完成后展示列表
    private void downloadImages() {
        // Recursion through the download callbacks handles one URL at a time, so images land in
        // mFileList in returned order and a failed download is dropped, not retried. An empty
        // list, including one empty from the start, ends loading and builds the grid.
        if (mPptStrList.size() == 0) {
            hideLoading();
            afterGetPPTPicture();
        } else {
            String url = mPptStrList.get(0);
            GlideManger.getInstance().getFile(this, url, new ImageCallback() {
                @Override
                public void onResourceReady(File file) {
                    mFileList.add(file);
                    // The head is removed only after its callback, so the next call starts on the
                    // following URL.
                    mPptStrList.remove(0);
                    downloadImages();
                }

                @Override
                public void onResourceFail() {
                    mPptStrList.remove(0);
                    downloadImages();
                }
            });
        }
    }

    private void afterGetPPTPicture() {

        // Replaces the uploaded-file panel with the image grid.
        llHasUpload.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Three columns with 8dp gaps and no spacing on the outer edges.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                ScreenUtils.dip2px(this, 8), false));

        recyclerView.setLongPressDragEnabled(false);
        mGridImageAdapter = new PPTImageAdapter();
        recyclerView.setAdapter(mGridImageAdapter);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Items of different view types are never swapped.
                if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                    return false;
                }

                // Adapter positions include header rows, so the header count is subtracted to
                // index the data list.
                int fromPosition = srcHolder.getAdapterPosition() - recyclerView.getHeaderCount();
                int toPosition = targetHolder.getAdapterPosition() - recyclerView.getHeaderCount();
                // Adjacent swaps move the item step by step: moving 0 to 3 swaps (0,1), (1,2),
                // (2,3), so the item lands at 3 and the items that were at 1 to 3 each move up
                // one.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mGridImageAdapter.getData(), i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mGridImageAdapter.getData(), i, i - 1);
                    }
                }
                mGridImageAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;// 返回true，表示数据交换成功，ItemView可以交换位置。
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                int position = srcHolder.getAdapterPosition();
                int index = position - recyclerView.getHeaderCount();
                // Position 0 is left alone when a header exists; otherwise the item is removed at
                // its header-adjusted index.
                if (recyclerView.getHeaderCount() > 0 && position == 0) {

                } else {
                    mGridImageAdapter.getData().remove(index);
                    mGridImageAdapter.notifyItemRemoved(index);
                }
            }

        });

        // The grid holds absolute path strings rather than File objects; toRecordActivity reads
        // these same strings back.
        List<String> list = new ArrayList<>();
        for (File file : mFileList) {
            list.add(file.getAbsolutePath());
        }
        mGridImageAdapter.setList(list);
    }

    private void toRecordActivity() {
        ArrayList<PictureSource> list = new ArrayList<>();
        // Adapter data reflects any reordering or removal done in the grid, so that order becomes
        // the picture order.
        List<String> absolutePathList = mGridImageAdapter.getData();
        for (String path : absolutePathList) {
            PictureSource source = new PictureSource();
            source.setImgPath(path);
            list.add(source);
        }

        Intent intent = new Intent(this, RecordActivity.class);
        intent.putParcelableArrayListExtra("resource_list", list);
        intent.putExtra("arg_record_template", mTemplate);
        startActivity(intent);
        finish();  //添加后直接关闭
    }

    private boolean checkFileExist(File file) {
        if (file.exists()) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request code 1, the file selector, are handled.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1) {
                // A missing result type defaults to 1; type 1 delivers plain path strings, which
                // are only logged, while type 2 delivers EssFile objects.
                int type = data.getIntExtra("extra_result_type", 1);  //结果类型
                if (type == 1) {
                    if (data.getStringArrayListExtra("extra_result_selection") != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("extra_result_selection");
                        if (paths != null) {
                            Log.e(TAG, "" + paths.size());
                        }
                    }
                } else if (type == 2) {
                    if (data.getParcelableArrayListExtra("extra_result_selection") != null) {
                        ArrayList<EssFile> essFiles = data.getParcelableArrayListExtra("extra_result_selection");
                        if (essFiles != null && essFiles.size() > 0) {
                            // Only the first selected file is used, matching the selector's limit
                            // of one.
                            mEssFile = essFiles.get(0);
                            showFile();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending ticks keeps the runnable from updating views after the activity is
        // gone.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (mRxPermissions != null && !mRxPermissions.isDisposed()) {
            mRxPermissions.dispose();
            mRxPermissions = null;
        }
    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    @Override
    public boolean useDataBinding() {
        // The layout is set with setContentView in onCreate and views are found by id, so no data
        // binding is used.
        return false;
    }
}
