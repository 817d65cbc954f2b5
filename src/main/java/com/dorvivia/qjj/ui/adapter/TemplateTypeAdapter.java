/*
 * Binds each server template to a recycle_item_video row; convert fills the row's picture and name
 * on every bind.
 */
package com.dorvivia.qjj.ui.adapter;

import cn.valrevia.common.image.GlideManger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.RealTemplate;

/**
 * 模板 Adapter: each template shows its picture and name.
 */
public class TemplateTypeAdapter extends BaseQuickAdapter<RealTemplate, BaseViewHolder> {
    public TemplateTypeAdapter() {
        super(R.layout.recycle_item_video);
    }

    @Override
    protected void convert(BaseViewHolder holder, RealTemplate item) {
        // The template's type is neither shown nor read here, so type -1 templates render the same
        // as the recordable ones.
        GlideManger.getInstance().showImage(getContext(), holder.getView(R.id.iv_img), item.getPic(), R.drawable.public_default_no_record);
        holder.setText(R.id.tv_title, item.getName());
    }
}
