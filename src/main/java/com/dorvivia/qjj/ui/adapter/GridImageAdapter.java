package com.dorvivia.qjj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.valrevia.common.image.GlideManger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivia.qjj.R;
import com.luck.picture.lib.entity.LocalMedia;

/**
 * 选择图片 Adapter: each picked picture shows its compressed copy, or the original while it has
 * none. The last cell, there while fewer than the maximum are picked, asks the listener for more.
 * Pictures load with the Context given at construction.
 */
public class GridImageAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
    private Context mContext;
    private int selectMax = 9;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        super(R.layout.recycle_item_image);
        this.mContext = context;
        // The add cell is the footer, so data positions stay adapter positions.
        View addView = LayoutInflater.from(context).inflate(R.layout.recycle_item_add_image, null);
        addView.setOnClickListener(v -> listener.onAddPicClick());
        addFooterView(addView);
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    @Override
    public int getItemCount() {
        // Once the maximum is picked the add cell is left out.
        int count = super.getItemCount();
        return getData().size() < selectMax ? count : count - getFooterLayoutCount();
    }

    @Override
    protected void convert(BaseViewHolder holder, LocalMedia item) {
        String path = item.isCompressed() ? item.getCompressPath() : item.getPath();
        GlideManger.getInstance().showImage(mContext, holder.getView(R.id.iv_img), path, R.drawable.public_default_no_record);
    }
}
