package com.dorvivia.qjj.ui.adapter;

import cn.valrevia.common.image.GlideManger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivia.qjj.R;

/**
 * PPT 页面 Adapter: each item is the path of a downloaded page picture, shown as it is.
 */
public class PPTImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public PPTImageAdapter() {
        super(R.layout.recycle_item_image);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        GlideManger.getInstance().showImage(getContext(), holder.getView(R.id.iv_img), item, R.drawable.public_default_no_record);
    }
}
