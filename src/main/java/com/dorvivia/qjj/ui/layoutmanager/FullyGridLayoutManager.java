package com.dorvivia.qjj.ui.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid that lays out all its rows when the RecyclerView wraps its content, so a grid inside a
 * scrolling parent shows every item. GridLayoutManager's auto-measure already measures every child
 * in that case, so nothing is overridden.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
