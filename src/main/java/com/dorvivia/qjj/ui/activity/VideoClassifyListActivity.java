/*
 * Shows the videos of one category in a two-column staggered grid; the category id and name arrive
 * as intent extras. initView sets up the action bar and the RecyclerView with its adapter.
 * initData reads the id and name, titles the action bar and asks QjjVM for the category's items.
 * The items are appended to the adapter, or an empty view replaces them when the result is empty
 * or the request fails. Tapping an item opens TranslucentPlayerActivity with its title, cover and
 * URL, then reports a view to QjjVM. Clicks need both mVideoClassifyAdapter and mQjjVM, so
 * initView and initData must both have run.
 */
package com.dorvivia.qjj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.valrevia.hmbank.base.BaseActivity;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.VideoClassifyItem;
import com.dorvivia.qjj.ui.adapter.VideoClassifyItemAdapter;
import com.dorvivia.qjj.vm.QjjVM;

import java.util.List;

/**
 * 分类下的视频列表
 */
public class VideoClassifyListActivity extends BaseActivity<ViewDataBinding> {

    private RecyclerView mRecyclerView;
    private View emptyView;
    private VideoClassifyItemAdapter mVideoClassifyAdapter;

    private QjjVM mQjjVM;

    private String mVideoClassifyId;

    private String mVideoClassifyName;

    /**
     * Type tag for showErrorView; it is the only type this class passes and the only one that sets
     * up the empty view.
     */
    private static final String VIEW_EMPTY = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_classify_list);
    }

    @Override
    public boolean useDataBinding() {
        return false;
    }


    @Override
    public void initView(ViewDataBinding binder) {
        // Back in the action bar goes through onBackListener, and the more button is hidden.
        getBaseActionBar().setBackClickListener(v -> onBackListener());
        getBaseActionBar().setMoreGone();
        mRecyclerView = findViewById(R.id.recycle_videos);
        initRecycleView();
    }

    @Override
    public void initData(ViewDataBinding binder) {
        // The ViewModel has to exist before requestData below, since the request goes through it.
        mQjjVM = observe(QjjVM.class);
        // Read under these literal names; a missing id reaches the request as null.
        mVideoClassifyId = getIntent().getStringExtra("videoClassifyId");
        mVideoClassifyName = getIntent().getStringExtra("videoClassifyName");
        getBaseActionBar().setTitle(mVideoClassifyName);
        requestData();
    }

    private void initRecycleView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mVideoClassifyAdapter = new VideoClassifyItemAdapter(this);
        mVideoClassifyAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The item is read from the adapter at the tapped position, so it is one of those
            // appended in requestData.
            VideoClassifyItem videoClassifyItem = (VideoClassifyItem) adapter.getItem(position);
            playOnTranslucent(videoClassifyItem.getTitle(), videoClassifyItem.getCover(), videoClassifyItem.getVideoUrl());
            // 浏览量统计
            addViewsNum(videoClassifyItem.getId());
        });
        // Two columns scrolling vertically; item heights may differ between columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mVideoClassifyAdapter);
    }

    private void requestData() {
        mQjjVM.getVideoClassifyItem(mVideoClassifyId, true, new Observer<List<VideoClassifyItem>>() {
            @Override
            public void onChanged(List<VideoClassifyItem> videoClassifyItems) {
                if (videoClassifyItems != null && videoClassifyItems.size() > 0) {
                    // Appends rather than replaces, so each response adds to what is already
                    // shown; requestData is called once, from initData.
                    mVideoClassifyAdapter.getData().addAll(videoClassifyItems);
                    mVideoClassifyAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty list shows the same empty view as an error response.
                    showErrorView(VIEW_EMPTY);
                }
            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The error text is not used; any failure shows the empty view.
                showErrorView(VIEW_EMPTY);
            }
        });
    }

    /**
     * 播放视频
     */
    private void playOnTranslucent(String title, String cover, String videoUrl) {
        Intent intent = new Intent(this, TranslucentPlayerActivity.class);
        intent.putExtra(TranslucentPlayerActivity.KEY_TITLE, title);
        intent.putExtra(TranslucentPlayerActivity.KEY_COVER, cover);
        intent.putExtra(TranslucentPlayerActivity.KEY_VIDEO_URL, videoUrl);
        startActivity(intent);
    }

    /**
     * 浏览量统计
     */
    private void addViewsNum(String videoId) {
        // Only the id is filled in on this item before it is handed to addViewsNum.
        VideoClassifyItem videoClassifyItem = new VideoClassifyItem();
        videoClassifyItem.setId(videoId);
        // Success and error messages are both only logged; the result does not change the list.
        mQjjVM.addViewsNum(videoClassifyItem, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Log.e("devlog", s);
            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Log.e("devlog", s);
            }
        });
    }

    private void showErrorView(String type) {
        // Inflated once and reused on later calls; the RecyclerView is passed only to get layout
        // params, since attachToRoot is false.
        if (emptyView == null)
            emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, mRecyclerView, false);
        TextView tvAction = emptyView.findViewById(R.id.tv_action);
        ImageView ivPicture = emptyView.findViewById(R.id.iv_picture);
        TextView tvTip = emptyView.findViewById(R.id.tv_tip);
        if (VIEW_EMPTY.equals(type)) {
            ivPicture.setImageResource(R.drawable.public_default_no_record);
            tvTip.setText(getString(R.string.str_no_result));
            // The action button closes this screen.
            tvAction.setOnClickListener(v -> finish());
        }
        // Clears any items already added so the empty view takes their place.
        mVideoClassifyAdapter.setList(null);
        mVideoClassifyAdapter.setEmptyView(emptyView);
    }


}
