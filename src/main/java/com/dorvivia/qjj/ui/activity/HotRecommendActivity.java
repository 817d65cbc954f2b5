/*
 * Shows a two-column grid of recommended videos, fetched page by page through QjjVM, and opens a
 * player screen for a tapped item. initView wires the refresh layout with both refresh and
 * load-more turned off, and initData then asks for page 1. Each reply goes to handleData on
 * success or to the error observer on failure. Those two paths share mCurrentPage and mLoadLast to
 * choose between appending rows, closing the load-more footer, stepping the page back, or
 * replacing the grid with an empty or error view. Load-more is switched on only after page 1
 * arrives with more pages behind it.
 */
package com.dorvivia.qjj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.ui.annotation.Title;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.HotRecommendResponse;
import com.dorvivia.qjj.entity.HotRecommendVideo;
import com.dorvivia.qjj.ui.adapter.HotRecommendAdapter;
import com.dorvivia.qjj.vm.QjjVM;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

@Title(name = "hot_recommend")
public class HotRecommendActivity extends BaseActivity<ViewDataBinding> {
    /**
     * Type codes for showErrorView; any other string passed there is shown as the tip text itself.
     */
    private static final String VIEW_EMPTY = "0";
    private static final String VIEW_NETWORK = "1";

    private HotRecommendAdapter mHotRecommendAdapter;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private QjjVM mQjjVM;

    /**
     * 1-based number of the page last requested: onLoadMoreData raises it before the request, and
     * a failed later page lowers it again.
     */
    private int mCurrentPage = 1;
    /**
     * Set once a page comes back empty or the page number reaches the reported total; it is never
     * set back to false, so load-more stays off for the rest of this screen's life.
     */
    private boolean mLoadLast;
    /**
     * Inflated once and reused by every showErrorView call, so each branch there must set every
     * child view it relies on.
     */
    private View emptyView;
    private static final int PAGE_SIZE = 10;

    @Override
    public boolean useDataBinding() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_recommend);
    }

    @Override
    public void initView(ViewDataBinding dataBinding) {
        getBaseActionBar().setMoreGone();
        mRecyclerView = findViewById(R.id.recycle_view);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        // Only load-more is wired; pull-to-refresh stays disabled, so page 1 is requested only by
        // initData or by the retry actions of the error view.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            onLoadMoreData();
        });
        // Kept off until showVideoListUI sees that page 1 has more pages behind it.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);

        initRecycleView();
    }

    @Override
    public void initData(ViewDataBinding dataBinding) {
        // The view model must be obtained before the request, because requestHotVideoList calls it
        // directly.
        mQjjVM = observe(QjjVM.class);
        requestHotVideoList(true);
    }

    private void initRecycleView() {
        mHotRecommendAdapter = new HotRecommendAdapter();
        mHotRecommendAdapter.setOnItemClickListener((adapter, view, position) -> {
            HotRecommendVideo video = (HotRecommendVideo) adapter.getItem(position);
            handleClick(video);
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mHotRecommendAdapter);
    }

    /**
     * 请求接口
     */
    private void requestHotVideoList(boolean isLoading) {
        // isLoading is true for the first request and for retries and false for load-more; it is
        // handed through to getHotVideoList unchanged.
        mQjjVM.getHotVideoList(mCurrentPage, isLoading, new Observer<HotRecommendResponse>() {
            @Override
            public void onChanged(HotRecommendResponse response) {
                handleData(response);
            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // A failed first page replaces the grid with the error view, passing msg so it
                // becomes the tip text unless it equals one of the type codes.
                if (mCurrentPage == 1) {
                    mRefreshLayout.finishRefresh();
                    showErrorView(msg);
                } else {
                    // Rows already shown stay, and the page number steps back so the next
                    // load-more asks for the same page again; for example, failing on page 3
                    // leaves mCurrentPage at 2.
                    mRefreshLayout.finishLoadMore();
                    // 加载更多失败，页码回退
                    if (mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                    showToast(msg);
                }

            }
        });
    }

    /**
     * Example: with a total of 3 pages, a full page 3 sets mLoadLast and its rows are still
     * appended, while an empty page 1 shows the empty view instead.
     */
    private void handleData(HotRecommendResponse response) {
        List<HotRecommendVideo> videos = response.getList();
        if (videos == null || videos.size() == 0) {
            mLoadLast = true;
        } else if (mCurrentPage >= response.getTotalPage()) {
            mLoadLast = true;
        }
        // An empty later page still goes through showVideoListUI, so finishLoadMore stops the
        // footer.
        if (mCurrentPage == 1 && (videos == null || videos.size() == 0)) {
            showErrorView(VIEW_EMPTY);
            return;
        }
        showVideoListUI(videos);
    }

    private void showVideoListUI(List<HotRecommendVideo> videos) {
        // Load-more is switched on only while handling page 1, and only when more pages remain.
        if (mCurrentPage == 1) {
            if (!mLoadLast) {
                mRefreshLayout.setEnableLoadMore(true);
            }
        }
        if (mCurrentPage > 1) {
            mRefreshLayout.finishLoadMore();
        }
        // Checked after the page-1 branch, so a first reply that is also the last page leaves
        // load-more disabled.
        if (mLoadLast) {
            mRefreshLayout.setEnableLoadMore(false);
        }


        // Pages are appended, so page 1 relies on the adapter data being empty at that point. A
        // later page with no list adds nothing.
        if (videos != null) {
            mHotRecommendAdapter.getData().addAll(videos);
        }
        // The whole list is rebound, because rows were added to the adapter's data directly.
        mHotRecommendAdapter.notifyDataSetChanged();
    }

    private void onLoadMoreData() {
        // 页码加一后请求下一页数据
        mCurrentPage++;
        requestHotVideoList(false);
    }

    /**
     * Clears the adapter data through setList(null), so a retry that starts again from page 1
     * appends onto an empty list.
     */
    private void showErrorView(String type) {
        // Always called with true, so the refresh layout gets full height and no top margin while
        // the empty or error view shows.
        setRefreshLayoutParams(true);
        if (emptyView == null) {
            emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, mRecyclerView, false);
        }
        TextView tvAction = emptyView.findViewById(R.id.tv_action);
        ImageView imageView = emptyView.findViewById(R.id.iv_picture);
        TextView textView = emptyView.findViewById(R.id.tv_tip);
        if (VIEW_EMPTY.equals(type)) {
            imageView.setImageResource(R.drawable.public_default_no_record);
            textView.setText(getString(R.string.str_no_result));
            // Hides the retry action a reused error view still shows; the empty view has none.
            tvAction.setVisibility(View.GONE);
            tvAction.setOnClickListener(v -> {
                        finish();
            });
        } else if (VIEW_NETWORK.equals(type)) {
            tvAction.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.public_default_no_network);
            textView.setText(getString(R.string.common_no_network_connection_error));
            tvAction.setText(getString(R.string.common_retry_load));
            // Retry repeats the request for the current page with the loading indicator on; after
            // a first-page failure that page is still 1.
            tvAction.setOnClickListener(v -> {
                        requestHotVideoList(true);
            });
        } else {
            tvAction.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.public_default_no_record);
            textView.setText(type);
            tvAction.setText(getString(R.string.common_retry_refresh));
            tvAction.setOnClickListener(v -> {
                        requestHotVideoList(true);
            });
        }
        mHotRecommendAdapter.setList(null);
        mHotRecommendAdapter.setEmptyView(emptyView);
    }

    private void setRefreshLayoutParams(boolean isEnable) {
        // The field is typed as the RefreshLayout interface, so it is cast to the view class to
        // reach its layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((SmartRefreshLayout) mRefreshLayout).getLayoutParams();
        if (isEnable) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.topMargin = 0;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = (int) DensityUtils.dpToPx(this, 50);
        }
    }

    /**
     * The player is given the video's name, cover and link as extras; nothing is returned.
     */
    private void handleClick(HotRecommendVideo video) {
        Intent intent = new Intent(this, TranslucentPlayerActivity.class);
        intent.putExtra(TranslucentPlayerActivity.KEY_TITLE, video.getName());
        intent.putExtra(TranslucentPlayerActivity.KEY_COVER, video.getVideoCover());
        intent.putExtra(TranslucentPlayerActivity.KEY_VIDEO_URL, video.getVideoLink());
        startActivity(intent);
    }

}
