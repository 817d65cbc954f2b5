package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

/**
 * Stand-in for Android-PickerView's BasePickerView (not served here): the caller's layout (from
 * setLayoutRes) with a row of wheels, shown at the bottom of a Dialog of its own when isDialog was
 * set, else over the activity's content.
 */
public class BasePickerView {
    protected final PickerOptions options;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    private final View customLayout;
    private LinearLayout wheelRow;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        rootView = new FrameLayout(context);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        customLayout = options.layoutRes == 0 ? null
                : LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
        if (customLayout != null) {
            contentContainer.addView(customLayout);
        }
        if (options.isDialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Hands the caller's layout to its CustomListener; subclasses call it once their wheels exist. */
    protected void initCustomLayout() {
        if (customLayout != null && options.customListener != null) {
            options.customListener.customLayout(customLayout);
        }
    }

    /**
     * The wheel the caller's layout holds under id, or else a new one, added to the layout's
     * blockId group when it has one and below the layout when not. Either way styled as the
     * builder asked.
     */
    protected WheelView wheel(int blockId, int id) {
        View found = customLayout == null ? null : customLayout.findViewById(id);
        WheelView wheel = found instanceof WheelView ? (WheelView) found : null;
        if (wheel == null) {
            if (wheelRow == null) {
                wheelRow = new LinearLayout(options.context);
                View block = customLayout == null ? null : customLayout.findViewById(blockId);
                ViewGroup parent = block instanceof ViewGroup ? (ViewGroup) block : contentContainer;
                parent.addView(wheelRow, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            wheel = new WheelView(options.context);
            wheel.setId(id);
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                options.context.getResources().getDisplayMetrics());
        wheel.setStyle(options.itemVisibleCount, options.lineSpacingMultiplier, textSize,
                options.textColorCenter, options.textColorOut, options.dividerColor, options.isAlphaGradient);
        return wheel;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        } else if (rootView.getParent() == null) {
            ((ViewGroup) ((Activity) options.context).findViewById(android.R.id.content)).addView(rootView);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : rootView.getParent() != null;
    }

    /** The picker's Dialog, or null when it was not built with isDialog(true). */
    public Dialog getDialog() {
        return dialog;
    }

    /** The group holding the caller's layout and the wheels; its parent is a FrameLayout. */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
