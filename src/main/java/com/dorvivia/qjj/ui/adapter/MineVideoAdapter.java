package com.dorvivia.qjj.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.VideoBean;

/**
 * 我的作品 Adapter: each finished video shows its first frame, file name and length. Its "more"
 * button reaches the item child click listener.
 */
public class MineVideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    public MineVideoAdapter() {
        super(R.layout.recycle_item_local_video);
        addChildClickViewIds(R.id.ll_action_more);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoBean item) {
        holder.setImageBitmap(R.id.iv_img, item.getCover());
        holder.setText(R.id.tv_title, item.getVideoName());
        holder.setText(R.id.tv_time, item.getDuration());
    }
}
