/*
 * Hides the soft keyboard for an activity, using the focused view's window token when one exists.
 */
package cn.valrevia.hmbank.ui.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

public class ViewUtils {

    public static void hintKeyBoard(FragmentActivity context) {
        // context must be non-null; a null InputMethodManager makes the call do nothing.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (context.getCurrentFocus() != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                // With no focused view, the window's own token hides it.
                imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
