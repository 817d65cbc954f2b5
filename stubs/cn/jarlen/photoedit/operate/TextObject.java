package cn.jarlen.photoedit.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Stand-in for photoedit's TextObject (not served here): a text item of an OperateView, one line
 * per line of the text. setText and setColor take effect, and the view shows them, on commit().
 */
public class TextObject extends ImageObject {
    private final float textSize;
    private String text;
    private int color = Color.BLACK;

    public TextObject(String text, float textSize) {
        super(null);
        this.text = text;
        this.textSize = textSize;
        commit();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Draws the text in its colour anew, keeping the item's centre. */
    public void commit() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        String[] lines = text.split("\n");
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = Math.max(1, metrics.descent - metrics.ascent);
        bitmap = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(lineHeight * lines.length),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, i * lineHeight - metrics.ascent, paint);
        }
        if (view != null) {
            view.invalidate();
        }
    }
}
