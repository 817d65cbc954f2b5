package cn.valrevia.common.image;

import android.graphics.Bitmap;

/**
 * Receives the decoded bitmap from GlideManger.getBitmap, or a failure notice.
 */
public interface ImageBitmapCallback {
    void onResourceReady(Bitmap bitmap);

    void onResourceFail();
}
