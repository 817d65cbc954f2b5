/*
 * Shows a paged list of messages fetched through QjjVM. initViewsAndEvents wires the list and the
 * pull-up loader, and initData then requests page 1. Each response goes to handleData, which sets
 * mLoadLast when the page is empty or is the last page. showMessageListUI then appends the items
 * and turns load-more on or off. Load-more raises mCurrentPage before requesting. A failed later
 * page steps the page back and shows a toast, while a failed or empty page 1 replaces the list
 * with an empty or error view that can offer a retry.
 */
package com.dorvivia.qjj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.hmbank.base.VMFragment;
import cn.valrevia.hmbank.libs.utils.DensityUtils;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.Message;
import com.dorvivia.qjj.entity.MessageResponse;
import com.dorvivia.qjj.ui.activity.MessageDetailActivity;
import com.dorvivia.qjj.ui.adapter.MessageAdapter;
import com.dorvivia.qjj.vm.QjjVM;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页
 */
public class MessageFragment extends VMFragment<ViewDataBinding> {

    private MessageAdapter messageAdapter;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private QjjVM mQjjVM;
    private View emptyView;
    /**
     * Page number sent with each request, starting at 1. A failed later page lowers it again, so
     * the next pull-up asks for the same page once more.
     */
    private int mCurrentPage = 1;
    private static final int PAGE_SIZE = 10;
    /**
     * Set once the final page has arrived. While true, showMessageListUI keeps load-more switched
     * off.
     */
    private boolean mLoadLast;
    /**
     * Type codes for showErrorView. Any other string passed there is shown as the error text
     * itself.
     */
    private static final String VIEW_EMPTY = "0";
    private static final String VIEW_NETWORK = "1";

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_message;
    }

    @Override
    public void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        mRecyclerView = rootView.findViewById(R.id.recycle_view);
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            onLoadMoreData();
        });
        // Load-more stays off until the first page shows that more pages remain (see
        // showMessageListUI).
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        messageAdapter = new MessageAdapter(mActivity);
        messageAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            Message message = (Message) baseQuickAdapter.getItem(position);
            handleClick(message);
        });
        mRecyclerView.setAdapter(messageAdapter);
    }

    @Override
    public void initData() {
        // mQjjVM must be assigned before the first request, because requestMessageList
        // dereferences it.
        mQjjVM = observe(QjjVM.class);
        requestMessageList(true);
    }

    @Override
    public boolean useDataBinding() {
        return false;
    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public Bundle saveViewState() {
        return null;
    }

    /**
     * showLoading is true for the first load and for retries from the error view, and false for
     * pull-up load-more.
     */
    private void requestMessageList(boolean showLoading) {
        mQjjVM.getMessageList(mCurrentPage, showLoading, new Observer<MessageResponse>() {
            @Override
            public void onChanged(MessageResponse messageResponse) {
                handleData(messageResponse);
            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A page 1 failure swaps the list for the error view with s as its tip. For
                // example, if page 3 fails, the footer finishes, mCurrentPage drops back to 2 and
                // s appears as a toast.
                if (mCurrentPage == 1) {
                    mRefreshLayout.finishRefresh();
                    showErrorView(s);
                } else {
                    mRefreshLayout.finishLoadMore(); //主动调用加载更多结束
                    if (mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                    showToast(s);
                }
            }
        });
    }

    private void handleData(MessageResponse messageResponse) {
        List<Message> list = messageResponse.getList();
        // Example: with totalPage 3, receiving page 3 sets mLoadLast. A totalPage of 0 or 1 sets
        // it already on page 1, so load-more is never enabled.
        if (null == list || list.size() == 0 || mCurrentPage >= messageResponse.getTotalPage()) {
            mLoadLast = true;
        }
        if (mCurrentPage == 1) {
            // An empty first page shows the empty view and stops here. An empty later page still
            // goes on to showMessageListUI so the footer finishes and load-more is disabled.
            if (null == list || list.size() == 0) {
                showErrorView(VIEW_EMPTY);
                return;
            }
        }
        showMessageListUI(list);
    }

    private void showMessageListUI(List<Message> data) {
        // Load-more is switched on only after the first page, and only when more pages remain.
        if (mCurrentPage == 1 && !mLoadLast) {
            mRefreshLayout.setEnableLoadMore(true);
        }
        if (mCurrentPage > 1) {
            mRefreshLayout.finishLoadMore(); //主动调用加载更多结束
        }
        if (mLoadLast) {
            mRefreshLayout.setEnableLoadMore(false);
        }
        if (data != null) {
            // Items are appended, so page 1 lands in the list that is empty at start or was
            // cleared by showErrorView's setList(null).
            messageAdapter.getData().addAll(data);
        }
        messageAdapter.notifyDataSetChanged();
    }

    private void onLoadMoreData() {
        // The page is raised before the request so that both response handlers see the page being
        // loaded.
        mCurrentPage = mCurrentPage + 1;
        requestMessageList(false);
    }

    private void showErrorView(String type) {
        // The refresh layout is made full height with no top margin, so the empty view can fill
        // the screen.
        setRefreshLayoutParams(true);
        if (null == emptyView) {
            // Inflated once and reused. Each call rebinds the picture, tip and action views for
            // the chosen type.
            emptyView = LayoutInflater.from(mActivity).inflate(R.layout.view_empty, mRecyclerView, false);
        }
        TextView tvAction = emptyView.findViewById(R.id.tv_action);
        ImageView ivPicture = emptyView.findViewById(R.id.iv_picture);
        TextView tvTip = emptyView.findViewById(R.id.tv_tip);
        if (VIEW_EMPTY.equals(type)) {
            ivPicture.setImageResource(R.drawable.public_default_no_record);
            tvTip.setText(getString(R.string.str_no_message));
            // Clears any retry action left over from an earlier error view; the empty view has
            // none.
            tvAction.setVisibility(View.GONE);
            tvAction.setOnClickListener(null);
        } else if (VIEW_NETWORK.equals(type)) {
            tvAction.setVisibility(View.VISIBLE);
            ivPicture.setImageResource(R.drawable.public_default_no_network);
            tvTip.setText(getString(R.string.common_no_network_connection_error));
            tvAction.setText(getString(R.string.common_retry_load));
            tvAction.setOnClickListener(v -> requestMessageList(true));
        } else {
            tvAction.setVisibility(View.VISIBLE);
            ivPicture.setImageResource(R.drawable.public_default_no_record);
            tvTip.setText(type);
            tvAction.setText(getString(R.string.common_retry_refresh));
            tvAction.setOnClickListener(v -> requestMessageList(true));
        }
        // Clearing the items makes the adapter display emptyView in place of the list.
        messageAdapter.setList(null);
        messageAdapter.setEmptyView(emptyView);
    }

    private void setRefreshLayoutParams(boolean isFullScreen) {
        // The cast requires the refreshLayout view to be a SmartRefreshLayout inside a parent that
        // gives margin layout params.
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) mRefreshLayout;
        ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
        if (isFullScreen) {
            layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParam.topMargin = 0;
        } else {
            layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParam.topMargin = (int) DensityUtils.dpToPx(mActivity, 50);
        }
    }

    private void handleClick(Message message) {
        Intent intent = new Intent(mActivity, MessageDetailActivity.class);
        // The detail screen receives only the notice id, not the whole Message.
        intent.putExtra(MessageDetailActivity.KEY_MESSAGE_ID, message.getNoticeId());
        startActivity(intent);
    }

    /**
     * Builds four sample messages with fixed title, time and text.
     */
    private List<Message> getTestData() {
        List<Message> messageList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Message message = new Message();
            message.setTitle("优惠福利");
            message.setCreateTime("10:00");
            message.setPic("恭喜您抽奖获得100元现金红包，快起领取吧");
            messageList.add(message);
        }
        return messageList;
    }

}
