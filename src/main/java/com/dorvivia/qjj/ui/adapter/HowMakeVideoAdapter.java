/*
 * Binds each how-to video to a recycle_item_video row, the same layout the hot recommendation list
 * uses; convert fills the picture and title on every bind.
 */
package com.dorvivia.qjj.ui.adapter;

import cn.valrevia.common.image.GlideManger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.HowMakeVideoBean;

/**
 * 制作教程 Adapter: each video shows its picture and name.
 */
public class HowMakeVideoAdapter extends BaseQuickAdapter<HowMakeVideoBean, BaseViewHolder> {
    public HowMakeVideoAdapter() {
        super(R.layout.recycle_item_video);
    }

    @Override
    protected void convert(BaseViewHolder holder, HowMakeVideoBean item) {
        // The picture comes from getPic and loads with the adapter's getContext(), so no Context
        // is kept.
        GlideManger.getInstance().showImage(getContext(), holder.getView(R.id.iv_img), item.getPic(), R.drawable.public_default_no_record);
        holder.setText(R.id.tv_title, item.getName());
    }
}
