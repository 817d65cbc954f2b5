package com.dorvivia.qjj.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

/**
 * Draws the wrapped drawable with a hole cut out of it: nothing is drawn inside the source path,
 * so whatever lies behind shows through. Until a path is set the drawable is drawn whole. A null
 * drawable draws nothing.
 */
public class HoleDrawable extends Drawable {
    private final Drawable mDrawable;
    private Path mSrcPath;

    public HoleDrawable(Drawable drawable) {
        this.mDrawable = drawable;
    }

    /**
     * The path is in this drawable's own coordinates.
     */
    public void setSrcPath(Path srcPath) {
        this.mSrcPath = srcPath;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (mDrawable != null) mDrawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable == null ? -1 : mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable == null ? -1 : mDrawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable == null) return;
        canvas.save();
        if (mSrcPath != null) canvas.clipPath(mSrcPath, Region.Op.DIFFERENCE);
        mDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if (mDrawable != null) mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mDrawable != null) mDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The hole is always see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
