package cn.jarlen.photoedit.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for photoedit's OperateView (not served here): draws its background bitmap and, over
 * it, the items added (only the last one unless setMultiAdd(true)). A tap on a text item tells the
 * MyListener.
 */
public class OperateView extends View {

    /** Told the text item tapped. */
    public interface MyListener {
        void onClick(TextObject textObject);
    }

    private final Bitmap background;
    private final List<ImageObject> items = new ArrayList<>();
    private boolean multiAdd;
    private MyListener listener;

    public OperateView(Context context, Bitmap background) {
        super(context);
        this.background = background;
    }

    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    public void setOnListener(MyListener listener) {
        this.listener = listener;
    }

    public void addItem(ImageObject item) {
        if (!multiAdd) {
            items.clear();
        }
        item.view = this;
        items.add(item);
        invalidate();
    }

    /** The background with the items drawn on it, as a new bitmap. */
    public Bitmap save() {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(),
                Bitmap.Config.ARGB_8888);
        onDraw(new Canvas(result));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(background, 0, 0, null);
        for (ImageObject item : items) {
            item.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).contains(event.getX(), event.getY())) {
                    if (items.get(i) instanceof TextObject && listener != null) {
                        listener.onClick((TextObject) items.get(i));
                    }
                    break;
                }
            }
        }
        return true;
    }
}
