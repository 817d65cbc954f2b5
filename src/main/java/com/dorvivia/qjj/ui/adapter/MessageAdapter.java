/*
 * Binds each notice to a recycle_item_message row: convert sets its picture, title and time each
 * time a row is bound or reused.
 */
package com.dorvivia.qjj.ui.adapter;

import android.content.Context;

import cn.valrevia.common.image.GlideManger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.Message;

/**
 * 消息 Adapter: each notice shows its picture, title and time. Pictures load with the Context
 * given at construction.
 */
public class MessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    /**
     * Set once in the constructor and used for every image load instead of getContext().
     */
    private Context mContext;

    public MessageAdapter(Context context) {
        super(R.layout.recycle_item_message);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Message item) {
        GlideManger.getInstance().showImage(mContext, holder.getView(R.id.iv_img), item.getPic(), R.drawable.public_default_no_record);
        holder.setText(R.id.tv_title, item.getTitle());
        // The time is shown exactly as stored, with no parsing or formatting.
        holder.setText(R.id.tv_time, item.getCreateTime());
    }
}
