package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android-PickerView's WheelView (not served here): a vertical wheel of texts. The
 * current item sits between two divider lines in the middle; dragging moves the items and lifting
 * the finger settles on the item nearest the middle. A layout may hold it under the pickers' ids
 * (options1..3, year..second), and the pickers then use it instead of adding their own.
 */
public class WheelView extends View {

    /** Told the index of the item the wheel settled on. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = Collections.emptyList();
    private int current;
    private float offset;
    private float lastY;
    private int visibleCount = 7;
    private float lineSpacing = 1.6f;
    private int textColorCenter = Color.BLACK;
    private int textColorOut = Color.GRAY;
    private int dividerColor = Color.LTGRAY;
    private boolean alphaGradient;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Applies the look the picker's builder asked for; textSize is in pixels. */
    public void setStyle(int visibleCount, float lineSpacing, float textSize, int textColorCenter,
                         int textColorOut, int dividerColor, boolean alphaGradient) {
        this.visibleCount = visibleCount;
        this.lineSpacing = lineSpacing;
        this.textColorCenter = textColorCenter;
        this.textColorOut = textColorOut;
        this.dividerColor = dividerColor;
        this.alphaGradient = alphaGradient;
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    /** Shows new items with the given one current, without telling the listener. */
    public void setItems(List<String> items, int current) {
        this.items = items;
        this.current = Math.max(0, Math.min(current, items.size() - 1));
        invalidate();
    }

    /** Makes the item at index current, as a drag that settles there does. */
    public void setCurrentItem(int index) {
        index = Math.max(0, Math.min(index, items.size() - 1));
        if (index != current) {
            current = index;
            invalidate();
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * visibleCount), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = itemHeight();
        float middle = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, middle - height / 2, getWidth(), middle - height / 2, paint);
        canvas.drawLine(0, middle + height / 2, getWidth(), middle + height / 2, paint);
        int half = visibleCount / 2 + 1;
        for (int i = Math.max(0, current - half); i <= current + half && i < items.size(); i++) {
            float y = middle + (i - current) * height + offset;
            float distance = Math.abs(y - middle) / height;
            paint.setColor(distance < 0.5f ? textColorCenter : textColorOut);
            if (alphaGradient) {
                paint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / half)));
            }
            canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps = Math.round(-offset / itemHeight());
                offset = 0;
                invalidate();
                setCurrentItem(current + steps);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
