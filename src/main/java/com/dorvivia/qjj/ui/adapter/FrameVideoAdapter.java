package com.dorvivia.qjj.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.FrameBean;

/**
 * 片段 Adapter of the edit screen's strip: each segment shows its first frame and its number.
 */
public class FrameVideoAdapter extends BaseQuickAdapter<FrameBean, BaseViewHolder> {
    public FrameVideoAdapter() {
        super(R.layout.recycle_item_frame);
    }

    @Override
    protected void convert(BaseViewHolder holder, FrameBean item) {
        holder.setImageBitmap(R.id.iv_img, item.getBitmap());
        holder.setText(R.id.tv_title, String.valueOf(item.getSegment()));
    }
}
