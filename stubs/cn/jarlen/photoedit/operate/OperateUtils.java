package cn.jarlen.photoedit.operate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;

/**
 * Stand-in for photoedit's OperateUtils (not served here): makes the items of an OperateView,
 * placed on its background. position picks an anchor on a 3 x 3 grid over the background of
 * width x height (1 top left, 2 top middle, ... 5 centre, ... 9 bottom right); the item's centre
 * goes to that anchor moved by (x, y).
 */
public class OperateUtils {
    private final float textSize;

    public OperateUtils(Activity activity) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                activity.getResources().getDisplayMetrics());
    }

    /** A black text item, or null for an empty text. */
    public TextObject getTextObject(String text, int width, int height, int position, int x, int y) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return place(new TextObject(text, textSize), width, height, position, x, y);
    }

    public ImageObject getImageObject(Bitmap bitmap, int width, int height, int position, int x, int y) {
        return place(new ImageObject(bitmap), width, height, position, x, y);
    }

    private static <O extends ImageObject> O place(O item, int width, int height, int position, int x, int y) {
        int column = (position - 1) % 3;
        int row = (position - 1) / 3;
        item.place(column * width / 2 + x, row * height / 2 + y, width, height);
        return item;
    }
}
