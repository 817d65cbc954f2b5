package cn.valrevia.common.image;

import android.graphics.drawable.Drawable;

/**
 * Callback for GlideManger.getImageDrawable, whose success path calls onResourceReady.
 */
public interface ImageDrawableCallback {
    void onResourceReady(Drawable drawable);

    void onResourceFail();
}
