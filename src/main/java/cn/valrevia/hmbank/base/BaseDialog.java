package cn.valrevia.hmbank.base;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog every BaseDialogFragment shows, built with the fragment's theme.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
