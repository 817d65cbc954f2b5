package cn.jarlen.photoedit.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stand-in for photoedit's ImageObject (not served here): a picture item of an OperateView. It is
 * centred on a point of the background, moved as little as needed to lie inside it.
 */
public class ImageObject {
    protected Bitmap bitmap;
    private int centerX;
    private int centerY;
    private int boundWidth;
    private int boundHeight;
    View view;

    public ImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Centres the item on (centerX, centerY) of a background of the given size. */
    void place(int centerX, int centerY, int boundWidth, int boundHeight) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.boundWidth = boundWidth;
        this.boundHeight = boundHeight;
    }

    private int left() {
        return Math.max(0, Math.min(centerX - bitmap.getWidth() / 2, boundWidth - bitmap.getWidth()));
    }

    private int top() {
        return Math.max(0, Math.min(centerY - bitmap.getHeight() / 2, boundHeight - bitmap.getHeight()));
    }

    boolean contains(float x, float y) {
        return x >= left() && x < left() + bitmap.getWidth() && y >= top() && y < top() + bitmap.getHeight();
    }

    void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, left(), top(), null);
    }
}
