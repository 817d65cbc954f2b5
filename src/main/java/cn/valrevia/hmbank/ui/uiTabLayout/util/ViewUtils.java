package cn.valrevia.hmbank.ui.uiTabLayout.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the tab layout.
 */
public class ViewUtils {

    /**
     * Inflates the layout with the parent's layout params, without adding it to the parent.
     */
    public static View newInstance(ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }
}
