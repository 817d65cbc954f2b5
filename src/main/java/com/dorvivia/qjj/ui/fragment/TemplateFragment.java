/*
 * Shows the template screen: a banner carousel on top and a tabbed pager below, with one page per
 * template group. initData gets the view model and asks it for banners and groups, and each
 * observer callback passes its list to initBanner or initTabViewPager, which fill the views in
 * mViewDataBinding. The banner dots are built by addBannerIndicator and recoloured from the
 * carousel's page-change callback, so both rely on the dot count matching the page count. The
 * pager can also be moved from outside: a ChooseTemplatePageEvent delivered on the main thread
 * selects its second page.
 */
package com.dorvivia.qjj.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.hmbank.base.VMFragment;
import cn.valrevia.hmbank.libs.utils.DensityUtils;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.databinding.FragmentTemplateBinding;
import com.dorvivia.qjj.entity.Banner;
import com.dorvivia.qjj.entity.TabItem;
import com.dorvivia.qjj.event.ChooseTemplatePageEvent;
import com.dorvivia.qjj.ui.adapter.SimpleFragmentStateAdapter;
import com.dorvivia.qjj.ui.adapter.holder.BannerViewHolder;
import com.dorvivia.qjj.vm.QjjVM;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 */
public class TemplateFragment extends VMFragment<FragmentTemplateBinding> {

    /**
     * View model set in initData; the banner request and the group request both go through it.
     */
    private QjjVM mQjjVM;
    TextView textView;
    /**
     * Pages for the pager adapter, one per group in group order; the adapter is given this same
     * list.
     */
    private List<Fragment> fragmentList=new ArrayList<>();


    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_template;
    }

    @Override
    public void initViewsAndEvents(View view, Bundle saveInstanceState) {

    }

    @Override
    public void initData() {
        // The view model must be assigned first because getBanner and getTabGroups call it
        // straight away.
        mQjjVM = observe(QjjVM.class);
        getBanner();
        getTabGroups();
    }

    @Override
    public void restoreViewState(Bundle bundle) {

    }

    @Override
    public Bundle saveViewState() {
        return null;
    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    @Override
    public boolean useDataBinding() {
        return true;
    }

    private void initTabViewPager(final List<TabItem> list){
        //添加监听--每当有index的Tab被选中时就回调的方法
        if(list == null){
            return;
        }
       mViewDataBinding.tbLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // One page per group, keyed by the group id, so page i shows the templates of list.get(i).
        for(int i=0;i<list.size();i++){
            TemplateTypeFragment fragment=TemplateTypeFragment.newInstance(list.get(i).getId());
            fragmentList.add(fragment);
        }
        mViewDataBinding.viewPager.setAdapter(new SimpleFragmentStateAdapter(mActivity,fragmentList));
        // The mediator makes one tab per pager page and keeps tab selection and page position in
        // step; the label for position i comes from the same list, so three groups give three tabs
        // named in order.
        new TabLayoutMediator(mViewDataBinding.tbLayout, mViewDataBinding.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(list.get(position).getName());
            }
        }).attach();
    }

    private void getTabGroups() {
        // Runs each time the view model delivers a group list, and passes it on to build the tabs
        // and pages.
        mQjjVM.getGroupList(new Observer<List<TabItem>>() {
            @Override
            public void onChanged(List<TabItem> list) {
                initTabViewPager(list);
            }
        });
    }

    //获取banner
    private void getBanner() {
        // Each banner list that is delivered rebuilds the carousel through initBanner.
        mQjjVM.getBanner(new Observer<List<Banner>>() {
            @Override
            public void onChanged(List<Banner> list) {
                initBanner(list);
            }
        });
    }

    //初始化轮播图
    private void initBanner(List<Banner> bannerData) {
        // With no banners, both the carousel and its dots are hidden so no empty area is left.
        if (bannerData == null || bannerData.size() == 0) {
            mViewDataBinding.homeBanner.setVisibility(View.GONE);
            mViewDataBinding.bannerIndicator.setVisibility(View.GONE);
            return;
        }
        // 1. 设置轮播页
        mViewDataBinding.homeBanner.setVisibility(View.VISIBLE);
        mViewDataBinding.homeBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new BannerViewHolder(getContext(), itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.layout_banner_item;
            }

        }, bannerData).setOnItemClickListener(position -> {
            // 点击每页
            Banner banner = bannerData.get(position);
        }).setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onPageSelected(int position) {
                // 处理indicator
                int childCount = mViewDataBinding.bannerIndicator.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    // The cast holds because addBannerIndicator adds only ImageViews; with 3
                    // banners and position 2, the third dot gets the selected image and the first
                    // two get the unselected one.
                    ImageView childAt = (ImageView) mViewDataBinding.bannerIndicator.getChildAt(index);
                    if (index == position) {
                        childAt.setImageResource(R.drawable.public_view_indicator_selected);
                    } else {
                        childAt.setImageResource(R.drawable.public_view_indicator_not_selected);
                    }
                }
            }
        });

        // 2.多于一页时循环轮播，设置自动滑动间隔
        if (bannerData.size() > 1) {
            // Looping and a 4000 ms auto-turn are turned on only for two or more pages; a single
            // banner stays still and shows no dots.
            mViewDataBinding.homeBanner.setCanLoop(true);
            mViewDataBinding.homeBanner.startTurning(4000);
            mViewDataBinding.bannerIndicator.setVisibility(View.VISIBLE);
            // One dot per banner keeps dot index and page position aligned for onPageSelected.
            addBannerIndicator(bannerData.size());
        } else {
            mViewDataBinding.homeBanner.setCanLoop(false);
            mViewDataBinding.bannerIndicator.setVisibility(View.GONE);
        }
    }

    //添加指示器
    private void addBannerIndicator(int pageCount) {
        // A detached fragment has no context to create views with, so no dots are added.
        if (getContext() == null) {
            return;
        }

        //删除已经存在的
        mViewDataBinding.bannerIndicator.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            ImageView imgView = new ImageView(getContext());
            // 3 dp is converted to pixels for the screen density and used as left and right
            // padding, giving about 6 dp between neighbouring dots.
            int margin = (int) DensityUtils.dpToPx(getContext(), 3.0f);
            //设置左右间距
            imgView.setPadding(margin, 0, margin, 0);
            // The first dot starts selected to match the carousel's first page.
            if (i == 0) {
                //默认选中第一个
                imgView.setImageResource(R.drawable.public_view_indicator_selected);
            } else {
                imgView.setImageResource(R.drawable.public_view_indicator_not_selected);
            }
            mViewDataBinding.bannerIndicator.addView(imgView);
        }
    }

    private List<Banner> getTestBanner() {

        List<Banner> result = new ArrayList<>();

        Banner banner1 = new Banner();
        banner1.setPic("http://pic.soutu123.com/back_pic/19/03/22/c931ea0972fbf49b5720bb5acbbf8ad5.jpg");
        result.add(banner1);

        Banner banner2 = new Banner();
        banner2.setPic("http://pic.soutu123.com/back_pic/20/04/10/f9ed97bf35291c49d25a0a743e5cc9a7.jpg");
        result.add(banner2);

        Banner banner3 = new Banner();
        banner3.setPic("http://pic.soutu123.com/back_pic/20/04/10/acefc70281940b660c97a8299d20486c.jpg");
        result.add(banner3);

        return result;
    }

    /**
     * Main-thread delivery is needed because the handler changes the pager view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseTemplatePageEvent(ChooseTemplatePageEvent event) {
        if(getContext() == null) return;
        // Index 1 is the pager's second tab; the event comes from the footer of a template list
        // page, and the context check skips the switch once the fragment is detached.
        mViewDataBinding.viewPager.setCurrentItem(1);
    }
}
