/*
 * Backs the profile tab. It shows the stored user's name, VP number, avatar and membership state,
 * a side drawer with password change, logout and agreement, and a list of video files read from
 * the result storage directory. The video list loads in initRecycleView and reloads whenever a
 * RefreshMineVideoEvent arrives or a video is renamed or deleted. Each load runs getAllVideoFile,
 * which asks for storage permission after a short delay. It then runs realGetAllVideoFile, which
 * switches between the list and the empty layout and calls updateVideoData to read the duration,
 * cover and year of each file. onDestroy disposes the latest permission subscription.
 */
package com.dorvivia.qjj.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.valrevia.common.image.GlideManger;
import cn.valrevia.common.utils.FastJsonUtil;
import cn.valrevia.hmbank.base.BaseFragment;
import cn.valrevia.hmbank.basic.user.User;
import cn.valrevia.hmbank.basic.user.UserManager;
import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.libs.utils.SPManager;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.constant.Constant;
import com.dorvivia.qjj.databinding.FragmentMineBinding;
import com.dorvivia.qjj.entity.BaseConfigResponse;
import com.dorvivia.qjj.entity.VideoBean;
import com.dorvivia.qjj.event.LogoutEvent;
import com.dorvivia.qjj.event.RefreshMineVideoEvent;
import com.dorvivia.qjj.ui.activity.AgreementActivity;
import com.dorvivia.qjj.ui.activity.DraftsActivity;
import com.dorvivia.qjj.ui.activity.MainActivity;
import com.dorvivia.qjj.ui.activity.ResetPasswordActivity;
import com.dorvivia.qjj.ui.activity.TranslucentPlayerActivity;
import com.dorvivia.qjj.ui.adapter.MineVideoAdapter;
import com.dorvivia.qjj.ui.dialog.MineVideoActionDialogFragment;
import com.dorvivia.qjj.ui.dialog.VideoRenameDialogFragment;
import com.dorvivia.qjj.utils.FileUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class MineFragment extends BaseFragment<FragmentMineBinding> {

    /**
     * Its data list is replaced in place by updateVideoData and is also what checkHasDuplicateName
     * searches.
     */
    private MineVideoAdapter mMineVideoAdapter;
    /**
     * Holds the most recent permission subscription. Each reload overwrites it, and onDestroy
     * disposes it.
     */
    private Disposable mRxPermissions;
    /**
     * Read once during view setup. Logout does not change it, but it clears the name and number
     * labels.
     */
    private User mUser;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        mViewDataBinding.ivTitleImg.setOnClickListener(view -> mViewDataBinding.drawerLayout.openDrawer(Gravity.RIGHT));
        initDrawerLayout();
        mUser = UserManager.getUser();
        if (mUser != null) {
            mViewDataBinding.tvName.setText(mUser.getNickname());
            // The VP line is set only when the user has a non-empty VP value; otherwise the
            // layout's own text stays.
            if (!TextUtils.isEmpty(mUser.getVp())) {
                mViewDataBinding.tvNumber.setText(getString(R.string.str_vp_num, mUser.getVp()));
            }
            GlideManger.getInstance().showImage(mActivity, mViewDataBinding.ivHeader, mUser.getAvatar(), R.drawable.translucent_bg);
        }
        // Switches the host to the template tab only when the host is MainActivity; otherwise the
        // tap does nothing.
        mViewDataBinding.tvGoClip.setOnClickListener(view -> {
            if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).chooseTab(Constant.TAB_TEMPLATE);
            }
        });


        // VIP users see a fixed "permanent" expiry with a 40dp top margin and no tips line. Other
        // users get a 30dp margin with the tips shown. In both cases the button only shows a
        // toast.
        if (mUser != null && mUser.isVip()) {
            mViewDataBinding.tvHasNotVip.setText("会员到期日：永久");
            ((RelativeLayout.LayoutParams) mViewDataBinding.tvHasNotVip.getLayoutParams()).topMargin = (int) DensityUtils.dpToPx(40);
            mViewDataBinding.tvVipTips.setVisibility(View.GONE);
            mViewDataBinding.tvOpenNow.setText(R.string.str_renew_now);
            mViewDataBinding.tvOpenNow.setOnClickListener(view -> ToastUtils.show(getString(R.string.awaiting_paying_please)));
        } else {
            mViewDataBinding.tvHasNotVip.setText(getString(R.string.has_not_vip));
            ((RelativeLayout.LayoutParams) mViewDataBinding.tvHasNotVip.getLayoutParams()).topMargin = (int) DensityUtils.dpToPx(30);
            mViewDataBinding.tvVipTips.setVisibility(View.VISIBLE);
            mViewDataBinding.tvOpenNow.setText(R.string.str_open_now);
            mViewDataBinding.tvOpenNow.setOnClickListener(view -> ToastUtils.show(getString(R.string.awaiting_please)));
        }

        mViewDataBinding.tvVersion.setText("V" + AppUtils.getAppVersionName());
        initRecycleView();
        mViewDataBinding.tvLookDrafts.setOnClickListener(view -> lookDrafts());
    }

    private void initDrawerLayout() {
        mViewDataBinding.tvChangePwd.setOnClickListener((view) -> changePwd());
        mViewDataBinding.tvLogout.setOnClickListener((view) -> {
            logout();
            mViewDataBinding.drawerLayout.closeDrawers();
        });
        mViewDataBinding.tvAgreement.setOnClickListener(view -> toAgreement());
    }

    private void toAgreement() {
        // The base config is cached as JSON under this key. The agreement screen opens only if the
        // JSON parses and has a non-empty service agreement; otherwise the tap does nothing.
        String string = SPManager.getString("key_base_config_info", "");
        if (!TextUtils.isEmpty(string)) {
            BaseConfigResponse baseConfigResponse = FastJsonUtil.parseObject(string, BaseConfigResponse.class);
            if (baseConfigResponse != null && !TextUtils.isEmpty(baseConfigResponse.getServiceAgreement())) {
                Intent intent = new Intent(mActivity, AgreementActivity.class);
                intent.putExtra(AgreementActivity.KEY_BASE_CONFIG, baseConfigResponse);
                startActivity(intent);
            }
        }
    }

    private void changePwd() {
        if (UserManager.isLogin()) {
            startActivity(new Intent(mActivity, ResetPasswordActivity.class));
        } else {
            ToastUtils.show(R.string.login_first_please);
        }
    }

    private void logout() {
        // When signed in, the steps run in order: clear the user, show a toast, switch to the home
        // tab, post LogoutEvent for other subscribers, then blank the labels. When not signed in,
        // only a toast appears.
        if (UserManager.isLogin()) {
            UserManager.logout();
            ToastUtils.show(R.string.has_logout);
            if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).chooseTab(Constant.TAB_HOME);
            }
            EventBus.getDefault().post(new LogoutEvent());
            mViewDataBinding.tvName.setText("");
            mViewDataBinding.tvNumber.setText("");
        } else {
            ToastUtils.show(R.string.login_first_please);
        }
    }

    /**
     * Nothing loads here; the video list starts loading from initRecycleView during view setup.
     */
    @Override
    public void initData() {

    }

    @Override
    public boolean useDataBinding() {
        return true;
    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public Bundle saveViewState() {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Delivered on the main thread because the reload ends in view and adapter changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMineVideoEvent(RefreshMineVideoEvent event) {
        // A null context means the fragment is not attached, so the reload is skipped.
        if (getContext() == null) {
            return;
        }
        getAllVideoFile();
    }

    private void getAllVideoFile() {
        // The new Handler uses the calling thread's Looper, so the permission request runs 10 ms
        // later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRxPermissions = new RxPermissions(getActivity())
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> {
                            // RxPermissions emits true here only when both storage permissions are
                            // granted. A refusal shows a toast and leaves the current list
                            // untouched.
                            if (aBoolean) {
                                realGetAllVideoFile();
                            } else {
                                ToastUtils.show(R.string.open_permission);
                            }
                        });
            }
        }, 10);
    }

    private void realGetAllVideoFile() {
        File file = FileUtil.getResultStorageDir();
        // A missing directory or one with no entries shows the empty layout instead of the list.
        if (file != null && file.exists() && file.listFiles().length > 0) {
            File[] files = file.listFiles();
            Log.e("MineFragment", "file number=" + files.length);
            mViewDataBinding.llNoVideoContent.setVisibility(View.GONE);
            mViewDataBinding.recycleVideos.setVisibility(View.VISIBLE);
            updateVideoData(files);
        } else {
            mViewDataBinding.recycleVideos.setVisibility(View.GONE);
            mViewDataBinding.llNoVideoContent.setVisibility(View.VISIBLE);
        }
    }

    private void initRecycleView() {
        mMineVideoAdapter = new MineVideoAdapter();
        mViewDataBinding.recycleVideos.setLayoutManager(new LinearLayoutManager(mContext));
        mViewDataBinding.recycleVideos.setAdapter(mMineVideoAdapter);
        getAllVideoFile();
        // Tapping an item plays the file, using its file name as the title and its path as the
        // URL.
        mMineVideoAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            VideoBean videoBean = (VideoBean) baseQuickAdapter.getItem(position);
            Intent intent = new Intent(mActivity, TranslucentPlayerActivity.class);
            intent.putExtra(TranslucentPlayerActivity.KEY_TITLE, videoBean.getVideoName());
            intent.putExtra(TranslucentPlayerActivity.KEY_VIDEO_URL, videoBean.getVideoPath());
            startActivity(intent);
        });
        mMineVideoAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            // Only the item's more-actions child opens the action dialog; other child clicks are
            // ignored.
            if (view.getId() == R.id.ll_action_more) {
                showActionDialog((VideoBean) baseQuickAdapter.getItem(position));
            }
        });
    }

    private void lookDrafts() {
        startActivity(new Intent(mActivity, DraftsActivity.class));
    }

    private void showActionDialog(VideoBean videoBean) {
        MineVideoActionDialogFragment fragment = MineVideoActionDialogFragment.newInstance();
        fragment.showAllowingStateLoss(mActivity.getSupportFragmentManager());
        fragment.setListener(new MineVideoActionDialogFragment.OnMineVideoActionClickListener() {
            @Override
            public void onShare() {

            }

            @Override
            public void onEdit() {

            }

            @Override
            public void onRename() {
                // Renaming starts from the base name without extension. An empty name means no
                // dialog is shown.
                String fileName = FileUtils.getFileNameNoExtension(videoBean.getVideoPath());
                if (TextUtils.isEmpty(fileName)) {
                    return;
                }
                VideoRenameDialogFragment renameDialogFragment = VideoRenameDialogFragment.newInstance(fileName);
                renameDialogFragment.showAllowingStateLoss(mActivity.getSupportFragmentManager());
                renameDialogFragment.setListener(newName -> {
                    // The check only looks at videos currently in the adapter, not every file in
                    // the directory.
                    if (checkHasDuplicateName(newName)) {
                        ToastUtils.show("当前目录下已有该名称的视频，请重新命名");
                    } else {
                        // The new name always gets ".mp4", whatever the old extension was. The
                        // list is then rebuilt from disk.
                        FileUtils.rename(videoBean.getVideoPath(), newName + ".mp4");
                        getAllVideoFile();
                    }
                });
            }

            @Override
            public void onDelete() {
                // After the file is deleted, the list is re-read from disk, so the removed item
                // disappears.
                FileUtils.delete(videoBean.getVideoPath());
                getAllVideoFile();
            }
        });
    }

    /**
     * Compares names without extensions, so "clip" matches an existing "clip.mp4". An empty or
     * null name is never a duplicate.
     */
    private boolean checkHasDuplicateName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        List<VideoBean> data = mMineVideoAdapter.getData();
        for (VideoBean bean : data) {
            String fileNameNoExtension = FileUtils.getFileNameNoExtension(bean.getVideoPath());
            if (TextUtils.equals(fileName, fileNameNoExtension)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 读取视频文件的时长、封面等信息并刷新列表
     */
    private void updateVideoData(File[] videos) {
        // One retriever serves every file and is released once after the loop.
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        List<VideoBean> videoList = new ArrayList<>();
        // The duration in milliseconds is formatted as minutes and seconds; whole hours are not
        // shown. It is a length, not a time of day, so the device's time zone must not shift it.
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (File file : videos) {
            Long duration;
            // A subfolder, a partly written file or a file that is no video has no duration and
            // is not listed.
            try {
                metadataRetriever.setDataSource(file.getPath());
                duration = Long.parseLong(metadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (RuntimeException e) {
                continue;
            }
            Bitmap bitmap = metadataRetriever.getFrameAtTime();
            // The year tag is used as the update time and may be null when the file has no such
            // tag.
            String update = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
            //封装实体类
            VideoBean video = new VideoBean();
            // Example: 83500 ms formats as "01:23". 3,700,000 ms (61 min 40 s) formats as "01:40".
            video.setDuration(formatter.format(duration));
            video.setVideoPath(file.getPath());
            video.setVideoName(file.getName());
            video.setUpdateTime(update);
            video.setCover(bitmap);
            videoList.add(video);
        }
        try {
            // release is declared to throw IOException, so it is caught here; the list is still
            // shown afterwards.
            metadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reverses the order that listFiles returned.
        Collections.reverse(videoList);
        // The adapter's own list is cleared and refilled instead of being swapped, then fully
        // redrawn.
        mMineVideoAdapter.getData().clear();
        mMineVideoAdapter.getData().addAll(videoList);
        mMineVideoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription is disposed and the field cleared only if it is still live.
        if (mRxPermissions != null) {
            if (!mRxPermissions.isDisposed()) {
                mRxPermissions.dispose();
                mRxPermissions = null;
            }
        }
    }
}
