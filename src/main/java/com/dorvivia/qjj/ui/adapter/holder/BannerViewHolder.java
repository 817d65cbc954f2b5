/*
 * Binds one Banner item in a ConvenientBanner carousel. The constructor keeps the context, and
 * initView finds the image view in the item layout. updateUI then loads the banner's pic through
 * GlideManger into that view, passing picture_icon_data_error as the fallback drawable.
 */
package com.dorvivia.qjj.ui.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cn.valrevia.common.image.GlideManger;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.Banner;

public class BannerViewHolder extends Holder<Banner> {
    private AppCompatImageView imageView;
    private Context mContext;

    public BannerViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
    }

    @Override
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.iv_img);
    }

    @Override
    public void updateUI(Banner data) {
        GlideManger.getInstance().showImage(mContext,imageView,data.getPic(), R.drawable.picture_icon_data_error);
    }
}
