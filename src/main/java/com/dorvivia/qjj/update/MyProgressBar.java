/*
 * Progress bar that draws the percentage text and a rocket bitmap at the current progress point.
 * setProgress refreshes the text before the base class stores the value. onDraw reads that text,
 * which stays null until setProgress or setText has run.
 */
package com.dorvivia.qjj.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.valrevia.hmbank.libs.utils.DensityUtils;

import com.dorvivia.qjj.R;

public class MyProgressBar extends ProgressBar {

    private Bitmap bitmap;
    private Rect srcRect;
    private float mOffset;
    private String text;
    private Paint mPaint;

    public MyProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setTextSize(DensityUtils.dpToPx(10));
        mPaint.setColor(Color.parseColor("#ffffff"));
        mPaint.setAntiAlias(true);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rocket);
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mOffset = DensityUtils.dpToPx(4);
    }

    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);
    }

    public void setText(int progress) {
        // Scales the value to a percentage of getMax(); progress 50 with max 200 gives 25%, and
        // with a max of 100 the value shows unchanged.
        text = progress * 100 / getMax() + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        int width = getMeasuredWidth();
        // Horizontal pixel of the progress; 40 of 100 on a 500px-wide bar gives 200.
        int progressPoint = getProgress() * width / getMax();
        // text sits left of the progress point, the rocket starts at it
        int x = progressPoint - bounds.centerX() - (int) DensityUtils.dpToPx(20);
        // Text bounds are measured from the baseline, so subtracting their center puts the text's
        // vertical middle at the view's middle.
        int y = getHeight() / 2 - bounds.centerY();
        canvas.drawText(text, x, y, mPaint);
        int left = progressPoint;
        int top = getHeight() / 2 - bitmap.getHeight() / 2;
        int right = progressPoint + bitmap.getWidth();
        int bottom = top + bitmap.getHeight();
        // The bitmap keeps its width but is stretched by mOffset (4dp) beyond its own height at
        // both the top and the bottom.
        Rect rect = new Rect(left, (int) (top - mOffset), right, (int) (bottom + mOffset));
        canvas.drawBitmap(bitmap, srcRect, rect, mPaint);
    }
}
