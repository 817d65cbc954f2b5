package com.dorvivia.qjj.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.DraftsBean;

/**
 * 草稿 Adapter: each draft shows its cover, its id and how many segments it holds. Its "more"
 * button reaches the item child click listener.
 */
public class DraftsVideoAdapter extends BaseQuickAdapter<DraftsBean, BaseViewHolder> {
    public DraftsVideoAdapter() {
        super(R.layout.recycle_item_local_video);
        addChildClickViewIds(R.id.ll_action_more);
    }

    @Override
    protected void convert(BaseViewHolder holder, DraftsBean item) {
        holder.setImageBitmap(R.id.iv_img, item.getCover());
        holder.setText(R.id.tv_title, "草稿 " + item.getDraftsId());
        int segments = item.getRecordVideoList() == null ? 0 : item.getRecordVideoList().size();
        holder.setText(R.id.tv_time, "共" + segments + "段");
    }
}
