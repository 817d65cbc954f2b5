/*
 * Image view that wraps each image it is given, plus a lazily made black background, in
 * HoleDrawable and hands both the same rectangular Path. The rectangle is stored by setRect but
 * only reaches the drawables when resetBackgroundHoleArea runs. setImageDrawable runs it after
 * each new image, so call setRect before setting the image, or call resetBackgroundHoleArea
 * afterwards.
 */
package com.dorvivia.qjj.ui.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dorvivia.qjj.R;

public class HoleBackgroundImageView extends androidx.appcompat.widget.AppCompatImageView {

    private HoleDrawable background, src;
    private boolean isRecordFloat = false;
    private int mLeft = 0;
    private int mTop = 0;
    /**
     * Until setRect is called, the rectangle spans 0,0 to 300,300 pixels.
     */
    private int mRight = 300;
    private int mBottom = 300;

    public HoleBackgroundImageView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public HoleBackgroundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public HoleBackgroundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // The background wrapper is built once and kept for later images; only src is replaced.
        if (background == null) {
            Drawable drawable1 = getResources().getDrawable(R.color.black, null);
            background = new HoleDrawable(drawable1);
            setBackground(background);
        }
        src = new HoleDrawable(drawable);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        super.setImageDrawable(src);
        resetBackgroundHoleArea();
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public void setRect(int l, int t, int r, int b) {
        mLeft = l;
        mTop = t;
        mRight = r;
        mBottom = b;
    }

    /**
     * Reads background and src, so it may only run after setImageDrawable has set both.
     */
    public void resetBackgroundHoleArea() {
        Path path = new Path();
        path.addRect(mLeft, mTop, mRight, mBottom, Path.Direction.CW);

        background.setSrcPath(path);
        src.setSrcPath(path);

    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    }

}
