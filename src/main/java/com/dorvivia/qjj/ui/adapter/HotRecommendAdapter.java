/*
 * Binds each hot recommended video to one recycle_item_video row; convert fills the row's picture
 * and title views each time the list shows or reuses that row.
 */
package com.dorvivia.qjj.ui.adapter;

import cn.valrevia.common.image.GlideManger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.HotRecommendVideo;

/**
 * 热门推荐 Adapter: each video shows its cover and name.
 */
public class HotRecommendAdapter extends BaseQuickAdapter<HotRecommendVideo, BaseViewHolder> {
    public HotRecommendAdapter() {
        super(R.layout.recycle_item_video);
    }

    @Override
    protected void convert(BaseViewHolder holder, HotRecommendVideo item) {
        // Loads with the adapter's getContext(), so no Context has to be passed in at
        // construction.
        GlideManger.getInstance().showImage(getContext(), holder.getView(R.id.iv_img), item.getVideoCover(), R.drawable.public_default_no_record);
        holder.setText(R.id.tv_title, item.getName());
    }
}
