/*
 * Binds each category video to a recycle_item_video row; convert sets the cover picture and the
 * title each time a row is bound.
 */
package com.dorvivia.qjj.ui.adapter;

import android.content.Context;

import cn.valrevia.common.image.GlideManger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.VideoClassifyItem;

/**
 * 分类视频 Adapter: each video shows its cover and title. Pictures load with the Context given at
 * construction.
 */
public class VideoClassifyItemAdapter extends BaseQuickAdapter<VideoClassifyItem, BaseViewHolder> {
    /**
     * Stored once, so every cover loads with the Context passed in rather than the adapter's
     * getContext().
     */
    private Context mContext;

    public VideoClassifyItemAdapter(Context context) {
        super(R.layout.recycle_item_video);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoClassifyItem item) {
        // Only the cover and title reach the row; the id and videoUrl are not read here.
        GlideManger.getInstance().showImage(mContext, holder.getView(R.id.iv_img), item.getCover(), R.drawable.public_default_no_record);
        holder.setText(R.id.tv_title, item.getTitle());
    }
}
