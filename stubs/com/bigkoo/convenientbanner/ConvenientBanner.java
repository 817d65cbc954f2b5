/*
 * Stand-in for ConvenientBanner, which no registry here serves.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.Collections;
import java.util.List;

/**
 * A horizontal RecyclerView that snaps to whole pages, one per item of setPages' data, each built
 * by the CBViewHolderCreator. With setCanLoop the pages repeat without end both ways; startTurning
 * moves to the next page at each interval (back to the first after the last when not looping).
 * Taps on a page reach the OnItemClickListener, scroll events and each new current page the
 * OnPageChangeListener, all with positions in the data.
 */
public class ConvenientBanner<T> extends FrameLayout {
    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private CBViewHolderCreator creator;
    private List<T> data = Collections.emptyList();
    private boolean canLoop;
    private long turningInterval;
    private int current;
    private int selectedPage = -1;
    private OnItemClickListener onItemClickListener;
    private OnPageChangeListener onPageChangeListener;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int next = current + 1 < pageCount() ? current + 1 : 0;
            pager.smoothScrollToPosition(next);
            select(next);
            postDelayed(this, turningInterval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(new PageAdapter());
        snapHelper.attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrolled(recyclerView, dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                View page = snapHelper.findSnapView(layoutManager);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && page != null) {
                    select(layoutManager.getPosition(page));
                }
                if (onPageChangeListener != null) {
                    onPageChangeListener.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the data from its first item, a page each, made by creator. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> data) {
        this.creator = creator;
        this.data = data;
        selectedPage = -1;
        showPage(0);
        return this;
    }

    /** Lets the pages repeat without end, keeping the current one. */
    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        int page = data.isEmpty() ? 0 : current % data.size();
        this.canLoop = canLoop;
        showPage(page);
        return this;
    }

    /** Moves to the next page every interval milliseconds, from one interval on. */
    public ConvenientBanner<T> startTurning(long interval) {
        removeCallbacks(turn);
        turningInterval = interval;
        postDelayed(turn, interval);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
        return this;
    }

    private int pageCount() {
        return data.isEmpty() ? 0 : canLoop ? Integer.MAX_VALUE : data.size();
    }

    /** Jumps to the page of the data's item page; looping, it is one far from both ends. */
    private void showPage(int page) {
        int middle = Integer.MAX_VALUE / 2;
        int position = canLoop && !data.isEmpty() ? middle - middle % data.size() + page : page;
        pager.getAdapter().notifyDataSetChanged();
        pager.scrollToPosition(position);
        select(position);
    }

    private void select(int position) {
        current = position;
        if (data.isEmpty() || position % data.size() == selectedPage) {
            return;
        }
        selectedPage = position % data.size();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(selectedPage);
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder<T>> {
        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Holder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return creator.createHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder<T> holder, int position) {
            int page = position % data.size();
            holder.updateUI(data.get(page));
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(page);
                }
            });
        }

        @Override
        public int getItemCount() {
            return pageCount();
        }
    }
}
