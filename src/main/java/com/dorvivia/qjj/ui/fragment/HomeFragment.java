/*
 * Builds the home screen from several separate view-model requests, each with a success and an
 * error callback that fills or hides its own section: the banner, recommended templates, two hot
 * videos, the how-to-make grid and video categories. initViewsAndEvents binds the views first,
 * then initData gets the view model and fires every request, and the callbacks rely on those view
 * fields. Login-gated actions go through checkLogin, which opens the login screen when nobody is
 * logged in. EventBus login and logout events refresh the user-dependent parts and toggle the
 * drafts entry. Startup also checks the app version and can offer a download and install.
 */
package com.dorvivia.qjj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.common.image.GlideManger;
import cn.valrevia.common.utils.FastJsonUtil;
import cn.valrevia.hmbank.base.VMFragment;
import cn.valrevia.hmbank.base.dialog.MessageBox;
import cn.valrevia.hmbank.basic.user.User;
import cn.valrevia.hmbank.basic.user.UserManager;
import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.libs.utils.SPManager;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.blankj.utilcode.util.AppUtils;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.constant.Constant;
import com.dorvivia.qjj.entity.Banner;
import com.dorvivia.qjj.entity.HotRecommendVideo;
import com.dorvivia.qjj.entity.HowMakeVideoBean;
import com.dorvivia.qjj.entity.RealTemplate;
import com.dorvivia.qjj.entity.VideoClassifyBean;
import com.dorvivia.qjj.event.LoginSuccessEvent;
import com.dorvivia.qjj.event.LogoutEvent;
import com.dorvivia.qjj.ui.activity.DraftsActivity;
import com.dorvivia.qjj.ui.activity.HotRecommendActivity;
import com.dorvivia.qjj.ui.activity.LoginActivity;
import com.dorvivia.qjj.ui.activity.MainActivity;
import com.dorvivia.qjj.ui.activity.TranslucentPlayerActivity;
import com.dorvivia.qjj.ui.activity.VideoClassifyListActivity;
import com.dorvivia.qjj.ui.adapter.HowMakeVideoAdapter;
import com.dorvivia.qjj.ui.adapter.TemplateTypeAdapter;
import com.dorvivia.qjj.ui.adapter.holder.BannerViewHolder;
import com.dorvivia.qjj.update.AgreementDialogFragment;
import com.dorvivia.qjj.update.UpdateDialogFragment;
import com.dorvivia.qjj.update.UpdatingDialogFragment;
import com.dorvivia.qjj.utils.FileUtil;
import com.dorvivia.qjj.utils.RecordUtil;
import com.dorvivia.qjj.utils.VersionUtil;
import com.dorvivia.qjj.vm.QjjVM;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends VMFragment<ViewDataBinding> implements View.OnClickListener {
    LinearLayout mHotRecommendLayout;
    TextView mTvUserName;
    ImageView mStartMake;
    TextView mTvStartMake;
    private ConvenientBanner mConvenientBanner;
    private RecyclerView mRecyclerView;
    private HowMakeVideoAdapter mHowMakeVideoAdapter;

    /**
     * mLLRecommend is the whole category block that gets hidden, and mLLVideoClassify is the row
     * inside it that receives the tiles.
     */
    private LinearLayout mLLRecommend;
    private LinearLayout mLLVideoClassify;
    private QjjVM mQjjVM;
    private RelativeLayout mRLMyDrafts;

    /**
     * The wrapper is hidden when there are no templates, and the grid inside it holds them.
     */
    private LinearLayout mRecommendTemplateLayout;
    private TemplateTypeAdapter mTemplateTypeAdapter;
    private RecyclerView mRecycleRecommendTemplate;

    @Override
    public boolean useDataBinding() {
        return false;
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {
    }

    @Override
    public Bundle saveViewState() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_home;
    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    /**
     * Views that later callbacks touch are cached in fields, and the other clickable views only
     * route to onClick.
     */
    @Override
    public void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        mStartMake = rootView.findViewById(R.id.iv_start_make);
        mTvStartMake = rootView.findViewById(R.id.tv_start_make);
        mTvUserName = rootView.findViewById(R.id.tv_title_name);
        mTvUserName.setOnClickListener(this);
        mStartMake.setOnClickListener(this);
        mTvStartMake.setOnClickListener(this);
        mRecyclerView = rootView.findViewById(R.id.recycle_videos);
        mHotRecommendLayout = rootView.findViewById(R.id.ll_first_video_content);
        mConvenientBanner = rootView.findViewById(R.id.home_banner);
        mLLRecommend = rootView.findViewById(R.id.ll_recommend);
        mLLVideoClassify = rootView.findViewById(R.id.ll_video_classify);
        mRecommendTemplateLayout = rootView.findViewById(R.id.ll_recommend_template);
        mRecycleRecommendTemplate = rootView.findViewById(R.id.recycle_recommend_template);

        rootView.findViewById(R.id.iv_title_img).setOnClickListener(this);
        rootView.findViewById(R.id.tv_more_hot_recommend).setOnClickListener(this);
        rootView.findViewById(R.id.ll_home_videos).setOnClickListener(this);
        rootView.findViewById(R.id.iv_title_setting).setOnClickListener(this);
        rootView.findViewById(R.id.tv_title_language).setOnClickListener(this);
        rootView.findViewById(R.id.tv_recommend_more).setOnClickListener(this);

        mRLMyDrafts = rootView.findViewById(R.id.rl_my_drafts);
        mRLMyDrafts.setOnClickListener(this);

        // Shows the stored user's nickname if there is one, and shows the drafts entry only while
        // logged in. The login and logout events keep both in step afterwards.
        setUserName(UserManager.getUser());
        if (UserManager.isLogin()) {
            mRLMyDrafts.setVisibility(View.VISIBLE);
        } else {
            mRLMyDrafts.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // mQjjVM must be set before any request below. Each section is changed only by its own
        // callbacks, so no step here waits for another.
        mQjjVM = observe(QjjVM.class);

        getHowMakeList();
        getMyVideo();
        showFirstAgreementDialog();
        getUpdateVersion();
        getServiceAgreementSetting();

        getBanner();
        getVideoClassify();
        getHotRecommendVideo();
        getHomeRecommendTemplate();
    }

    private void getBanner() {
        // An error hides the banner the same way an empty list does.
        mQjjVM.getHomeBanner(
                data -> {
                    initBanner(data);
                }, error -> {
                    mConvenientBanner.setVisibility(View.GONE);
                }
        );
    }

    private void initBanner(List<Banner> data) {
        // Null or empty data hides the banner. Pages are built by BannerViewHolder from
        // layout_banner_item.
        if (null == data || data.size() == 0) {
            mConvenientBanner.setVisibility(View.GONE);
            return;
        }

        mConvenientBanner.setVisibility(View.VISIBLE);

        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new BannerViewHolder(getContext(), itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.layout_banner_item;
            }
        }, data).setOnItemClickListener(position -> {
            Banner banner = data.get(position);
        }).setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // Looping and automatic turning every 4000 ms happen only with at least two pages, so a
        // single page stays still.
        if (data.size() > 1) {
            mConvenientBanner.setCanLoop(true);
            mConvenientBanner.startTurning(4000);
        } else {
            mConvenientBanner.setCanLoop(false);
        }
    }

    private void getHomeRecommendTemplate() {
        // A null, empty or failed result hides the recommended-template section. Otherwise the
        // section is shown and filled.
        mQjjVM.getHomeRecommendTemplate(data -> {
            if (null == data || data.size() == 0) {
                mRecommendTemplateLayout.setVisibility(View.GONE);
                return;
            }

            mRecommendTemplateLayout.setVisibility(View.VISIBLE);
            setRecommendTemplateRecycler(data);
        }, error -> {
            mRecommendTemplateLayout.setVisibility(View.GONE);
        });
    }

    private void setRecommendTemplateRecycler(List<RealTemplate> data) {
        // A new adapter is built on each call, so a repeated result replaces the grid's contents
        // instead of adding to an old adapter.
        mTemplateTypeAdapter = new TemplateTypeAdapter();
        mTemplateTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Clicks need a login. An item whose type is -1 only shows a toast, and any other item
            // asks for confirmation before recording with that template.
            if (checkLogin()) {
                RealTemplate realTemplate = (RealTemplate) adapter.getItem(position);
                if (realTemplate.getType() == -1) {
                    ToastUtils.show("模板正在开发中...");
                    return;
                }
                showDialog(realTemplate);
            }
        });
        // Two columns, the same grid shape the how-to-make list uses.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecycleRecommendTemplate.setLayoutManager(gridLayoutManager);
        mRecycleRecommendTemplate.setAdapter(mTemplateTypeAdapter);
        mTemplateTypeAdapter.addData(data);
        mTemplateTypeAdapter.notifyDataSetChanged();
    }

    private void showDialog(RealTemplate realTemplate) {
        // A two-button message box. Only confirm dismisses it and passes the template to
        // RecordUtil.toRecord.
        MessageBox.make(mActivity)
                .setMessage("是否引用该模板进行录制？")
                .setOkMessage(getString(R.string.common_confirm))
                .setCancelButtonMsg(getString(R.string.common_cancel))
                .setConfirmListener((fragment) -> {
            fragment.dismiss();
            toRecord(realTemplate);
        }).show(MessageBox.MESSAGE_DOUBLE_CONFIRM);
    }

    private void toRecord(RealTemplate realTemplate) {
        RecordUtil.toRecord(mActivity, realTemplate);
    }

    private void getHotRecommendVideo() {
        mQjjVM.getHotVideoList(1, false, data -> {
            // Requests page 1. A null response, a null list, an empty list or an error all hide
            // the row.
            if (null == data || data.getList() == null || data.getList().size() <= 0) {
                mHotRecommendLayout.setVisibility(View.GONE);
                return;
            }
            List<HotRecommendVideo> hotRecommendVideos = data.getList();
            mHotRecommendLayout.setVisibility(View.VISIBLE);
            // Old children are removed first so a repeat response does not stack cards, and only
            // the first two videos are kept.
            mHotRecommendLayout.removeAllViews();
            if (hotRecommendVideos.size() > 2) {
                hotRecommendVideos = hotRecommendVideos.subList(0, 2);
            }
            for (int i = 0; i < hotRecommendVideos.size(); i++) {
                HotRecommendVideo hotRecommendVideo = hotRecommendVideos.get(i);
                View inflate = LayoutInflater.from(mActivity).inflate(R.layout.home_hot_recommend_item, mHotRecommendLayout, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
                // Each card is half of the screen width minus 64 dp. For example, on a 1080 px
                // screen where dpToPx(64) gives 192, each card is (1080 - 192) / 2 = 444 px, and
                // the 5 dp inner margins on both cards form the gap between them.
                layoutParams.width = (int) ((DensityUtils.getScreenWidth(mActivity) - DensityUtils.dpToPx(mActivity, 64)) / 2);
                if (i == 0) {
                    layoutParams.setMarginEnd((int) DensityUtils.dpToPx(mActivity, 5));
                } else if (i == 1) {
                    layoutParams.setMarginStart((int) DensityUtils.dpToPx(mActivity, 5));
                }
                inflate.setLayoutParams(layoutParams);
                mHotRecommendLayout.addView(inflate);
                // hotRecommendVideo is a fresh local on each iteration, so each card's click plays
                // its own video with its name, cover and link.
                inflate.setOnClickListener(v -> {
                    playOnTranslucent(hotRecommendVideo.getName(), hotRecommendVideo.getVideoCover(), hotRecommendVideo.getVideoLink());
                });
                GlideManger.getInstance().showImage(mActivity, inflate.findViewById(R.id.iv_img), hotRecommendVideo.getVideoCover(), R.drawable.public_default_no_record);
            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mHotRecommendLayout.setVisibility(View.GONE);
            }
        });
    }

    private void getHowMakeList() {
        // Page 1 again. An empty or failed result hides the grid, and a non-empty one rebuilds it
        // through initRecycleView.
        mQjjVM.getHowMakeList(1, false, data -> {
            if (null == data || data.getList() == null || data.getList().size() <= 0) {
                hideRecycleView();
                return;
            }
            initRecycleView(data.getList());
        }, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                hideRecycleView();
            }
        });
    }

    private void getVideoClassify() {
        // The whole category block is hidden on null, empty or error, and shown before its tiles
        // are built.
        mQjjVM.getVideoClassify(new Observer<List<VideoClassifyBean>>() {
            @Override
            public void onChanged(List<VideoClassifyBean> videoClassifyBeans) {
                if (videoClassifyBeans == null || videoClassifyBeans.size() <= 0) {
                    mLLRecommend.setVisibility(View.GONE);
                    return;
                }
                mLLRecommend.setVisibility(View.VISIBLE);
                initVideoClassify(videoClassifyBeans);
            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mLLRecommend.setVisibility(View.GONE);
            }
        });
    }

    private void initVideoClassify(List<VideoClassifyBean> videoClassifyBeans) {
        // Reloaded after login, so drop the previously added items first
        mLLVideoClassify.removeAllViews();
        for (int i = 0; i < videoClassifyBeans.size(); i++) {
            final VideoClassifyBean videoClassifyBean = videoClassifyBeans.get(i);
            View inflate = LayoutInflater.from(mActivity).inflate(R.layout.home_video_classify_item, mLLVideoClassify, false);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
            // Three square tiles per row: screen width minus 84 dp (two 12 dp, two 15 dp and one
            // 30 dp), divided by 3. On a 1080 px screen where 84 dp is 252 px, each tile is (1080
            // - 252) / 3 = 276 px wide and tall. Only the first tile has no left margin.
            layoutParams.width = (int) ((DensityUtils.getScreenWidth(mActivity) - DensityUtils.dpToPx(mActivity, 12) * 2 - DensityUtils.dpToPx(mActivity, 15) * 2 - DensityUtils.dpToPx(mActivity, 30)) / 3);
            layoutParams.height = layoutParams.width;
            if (i == 0) {
                layoutParams.leftMargin = 0;
            } else {
                layoutParams.leftMargin = (int) DensityUtils.dpToPx(mActivity, 12);
            }
            inflate.setLayoutParams(layoutParams);
            mLLVideoClassify.addView(inflate);
            GlideManger.getInstance().showImage(mActivity, inflate.findViewById(R.id.iv_img), videoClassifyBean.getCatePic(), R.drawable.public_default_no_record);
            ((TextView) inflate.findViewById(R.id.tv_title)).setText(videoClassifyBean.getCateName());
            // Opens the category list with the category id and name as extras. videoClassifyBean
            // is final per iteration, so each tile keeps its own category.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, VideoClassifyListActivity.class);
                    intent.putExtra("videoClassifyId", videoClassifyBean.getId());
                    intent.putExtra("videoClassifyName", videoClassifyBean.getCateName());
                    startActivity(intent);
                }
            });
        }
    }

    private void getMyVideo() {
        // Both callbacks only log or ignore the result, so nothing on screen depends on this call.
        mQjjVM.getMyVideo(1, false, new Observer<String>() {
            @Override
            public void onChanged(String data) {
                Log.e("devlog", "getMyVideo=" + data);
            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String data) {

            }
        });
    }

    private void getUpdateVersion() {
        // The server version id is compared with the installed version name, and the update prompt
        // appears only when compareVersion returns 1. A null bean, or any exception while
        // comparing, skips the prompt.
        mQjjVM.getCurrentVersion(versionBean -> {
            try {
                if (versionBean != null) {
                    int result = VersionUtil.compareVersion(versionBean.getVersionId(), AppUtils.getAppVersionName());
                    if (result == 1) {
                        showUpdateDialog(versionBean.getUrl());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Log.e("devlog", s);
            }
        });
    }

    private void initRecycleView(List<HowMakeVideoBean> data) {
        // A new adapter is made each time, so a reload after login shows only the latest list
        // instead of adding it to the old data.
        mRecyclerView.setVisibility(View.VISIBLE);
        mHowMakeVideoAdapter = new HowMakeVideoAdapter();
        // Each item plays through playOnTranslucent with its name, picture and URL.
        mHowMakeVideoAdapter.setOnItemClickListener((itemAdapter, imgView, pos) -> {
            HowMakeVideoBean item = (HowMakeVideoBean) itemAdapter.getItem(pos);
            playOnTranslucent(item.getName(), item.getPic(), item.getUrl());
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mHowMakeVideoAdapter);
        mHowMakeVideoAdapter.getData().addAll(data);
        mHowMakeVideoAdapter.notifyDataSetChanged();
    }

    private void hideRecycleView() {
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Start-make and recommend-more both switch MainActivity to the template tab, but only
            // after a login and only when the host is MainActivity.
            case R.id.iv_start_make:
            case R.id.tv_start_make:
                if (checkLogin()) {
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).chooseTab(Constant.TAB_TEMPLATE);
                    }
                }
                break;
            // Only the side effect of checkLogin is wanted here: it opens the login screen when
            // logged out and does nothing otherwise.
            case R.id.iv_title_img:
            case R.id.tv_title_name:
                checkLogin();
                break;
            case R.id.iv_title_setting:
            case R.id.tv_title_language:
                changeLanguage();
                break;
            // No login check is made here, because the entry is visible only while logged in.
            case R.id.rl_my_drafts:
                lookDrafts();
                break;
            case R.id.tv_more_hot_recommend:
                startActivity(new Intent(mActivity, HotRecommendActivity.class));
                break;
            case R.id.tv_recommend_more:
                if (checkLogin()) {
                    if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).chooseTab(Constant.TAB_TEMPLATE);
                    }
                }
                break;
        }
    }

    private void lookDrafts() {
        startActivity(new Intent(mActivity, DraftsActivity.class));
    }

    private void playOnTranslucent(String title, String pic, String player) {
        // The translucent player reads the title, cover and video URL from these extras keys.
        Intent intent = new Intent(mActivity, TranslucentPlayerActivity.class);
        intent.putExtra(TranslucentPlayerActivity.KEY_TITLE, title);
        intent.putExtra(TranslucentPlayerActivity.KEY_COVER, pic);
        intent.putExtra(TranslucentPlayerActivity.KEY_VIDEO_URL, player);
        startActivity(intent);
    }

    private void showFirstAgreementDialog() {
        // The agreement dialog appears every time this runs while the stored flag is false or
        // missing.
        boolean agreement = SPManager.getBoolean("key_first_agree_privacy", false);
        if (!agreement) {
            new AgreementDialogFragment().showAllowingStateLoss(mActivity.getSupportFragmentManager());
        }
    }

    private void showUpdateDialog(String url) {
        UpdateDialogFragment dialog = UpdateDialogFragment.newInstance();
        // Choosing to update opens the download dialog with the same URL, and declining does
        // nothing.
        dialog.setListener(new UpdateDialogFragment.OnUpdateListener() {
            @Override
            public void onDoUpdate() {
                showUpdatingDialog(url);
            }

            @Override
            public void onNotUpdate() {

            }
        });
        dialog.showAllowingStateLoss(mActivity.getSupportFragmentManager());
    }

    private void showUpdatingDialog(String url) {
        // Passes the directory from FileUtil.getParentStorageDir(), the file name new_version.apk
        // and the URL. A successful download goes straight to AppUtils.installApp.
        UpdatingDialogFragment dialog = UpdatingDialogFragment.newInstance(FileUtil.getParentStorageDir().getPath(), "new_version.apk", url);
        dialog.setListener(new UpdatingDialogFragment.OnUpdateListener() {
            @Override
            public void onNotUpdate() {
            }

            @Override
            public void onDownloadFail() {
                if (mActivity != null) {
                    // The toast is posted through runOnUiThread so it reaches the main thread
                    // whichever thread reports the failure. When mActivity is null, no toast is
                    // shown.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("下载失败");
                        }
                    });
                }
            }

            @Override
            public void onDownloadSuccess(File targetAPKFile) {
                AppUtils.installApp(targetAPKFile);
            }
        });
        dialog.showAllowingStateLoss(mActivity.getSupportFragmentManager());
    }

    private void changeLanguage() {
        ToastUtils.show(getString(R.string.awaiting_please));
    }

    private boolean checkLogin() {
        // Returns false and opens LoginActivity when nobody is logged in, so callers can simply
        // stop. A true result means someone is logged in.
        if (!UserManager.isLogin()) {
            startActivity(new Intent(mActivity, LoginActivity.class));
            return false;
        }
        return true;
    }

    private void setUserName(User user) {
        // A null user leaves the current text as it is. Otherwise the text is "ID:" followed by
        // the nickname.
        if (user != null) {
            mTvUserName.setText("ID:" + user.getNickname());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent entity) {
        // Fetches the user for the title, reloads the how-to-make list, the categories and
        // my-video, then shows drafts. The banner, templates and hot videos keep what they loaded
        // at startup.
        getUserInfo();

        getHowMakeList();
        getVideoClassify();
        getMyVideo();

        mRLMyDrafts.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEventEvent(LogoutEvent entity) {
        // Resets the title to the login label and hides drafts. Lists already loaded stay on
        // screen.
        mTvUserName.setText(getString(R.string.login));
        mRLMyDrafts.setVisibility(View.GONE);
    }

    private void getUserInfo() {
        mQjjVM.getUserInfo(new Observer<User>() {
            @Override
            public void onChanged(User user) {
                // The fetched user is stored through UserManager before the title is updated. An
                // error is ignored, and the old name stays.
                UserManager.putUser(user);
                setUserName(user);
            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String s) {

            }
        });
    }

    private void getServiceAgreementSetting() {
        mQjjVM.getServiceAgreementSetting(response -> {
            // A null response leaves any earlier stored value. Otherwise the whole response is
            // cached as JSON under key_base_config_info.
            if (response == null) {
                return;
            }
            SPManager.putString("key_base_config_info", FastJsonUtil.toJSONString(response));
        });
    }
}
