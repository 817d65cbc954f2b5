/*
 * Gives a view a state-dependent background. It picks a base drawable, wraps it together with
 * optional per-state drawables in a StateListDrawable, and keeps the view's padding across the
 * swap. The base is the explicit background if given, else the view's current background, and only
 * when both are absent a GradientDrawable from color, radii and size. TextViews also get the four
 * compound drawables.
 */
package cn.valrevia.common.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class DrawableUtils {
    /**
     * Float dimensions equal to this are treated as unset.
     */
    private static final int INVALID = 0;

    @SuppressWarnings("NullableProblems")
    public static void setViewBackground(View view, Integer solidColor,
                                         @DP float radius,
                                         @DP float radiusLT,
                                         @DP float radiusLB,
                                         @DP float radiusRT,
                                         @DP float radiusRB,
                                         @DP float width,
                                         @DP float height,
                                         Drawable background,
                                         Drawable left, Drawable top, Drawable right, Drawable bottom,
                                         Drawable checked,
                                         Drawable checkable,
                                         Drawable enabled,
                                         Drawable focused,
                                         Drawable pressed,
                                         Drawable selected) {
        Drawable solid = view.getBackground();
        // An existing view background is reused rather than rebuilt, so the color and radius
        // arguments have no effect once the view has one.
        if (background != null) {
            solid = background;
        } else {
            if (null == solid) {
                solid = create(solidColor,
                        radius, radiusLT, radiusLB, radiusRT, radiusRB,
                        width, height);
            }
        }

        final StateListDrawable selector = new StateListDrawable();

        // StateListDrawable uses the first entry whose states match, so this order sets priority:
        // an enabled, pressed view shows the enabled drawable because it was added first.
        if (checked != null)
            selector.addState(new int[]{android.R.attr.state_checked}, checked);
        if (checkable != null)
            selector.addState(new int[]{android.R.attr.state_checkable}, checkable);
        if (null != enabled) {
            selector.addState(new int[]{android.R.attr.state_enabled}, enabled);
        }
        if (null != focused) {
            selector.addState(new int[]{android.R.attr.state_focused}, focused);
        }
        if (null != pressed) {
            selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (null != selected) {
            selector.addState(new int[]{android.R.attr.state_selected}, selected);
        }

        // The {0} spec matches any state, so it acts as the fallback and must come last. When
        // create returned null, there is no fallback.
        if (null != solid)
            selector.addState(new int[]{0}, solid);

        //keep origin padding
        int[] pad = {view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getPaddingRight(),
                view.getPaddingBottom()};

        // setBackground can replace the padding with the new drawable's padding, hence the save
        // before and the restore after.
        view.setBackground(selector);

        //restore origin padding
        view.setPadding(pad[0], pad[1], pad[2], pad[3]);

        // setCompoundDrawables draws each drawable at its existing bounds, so the caller must set
        // them; a null argument clears that side.
        if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawables(left, top, right, bottom);
        }
    }

    private static Drawable create(Integer solidColor,
                                   @DP float radius,
                                   @DP float radiusLT,
                                   @DP float radiusLB,
                                   @DP float radiusRT,
                                   @DP float radiusRB,
                                   @DP float width,
                                   @DP float height) {
        // With no color and every dimension unset, no shape is made and null is returned.
        if (solidColor == null && radius == INVALID &&
                radiusLT == INVALID && radiusLB == INVALID && radiusRT == INVALID && radiusRB == INVALID &&
                width == INVALID && height == INVALID) return null;
        GradientDrawable shap = new GradientDrawable();

        if (null != solidColor) {
            shap.setColor(solidColor);
        }
        // A positive overall radius wins. Otherwise the per-corner radii are used as x,y pairs in
        // top-left, top-right, bottom-right, bottom-left order.
        if (radius > 0) {
            shap.setCornerRadius(dip2px(radius));
        } else {
            shap.setCornerRadii(new float[]{
                    dip2px(radiusLT),
                    dip2px(radiusLT),  //top-left
                    dip2px(radiusRT),
                    dip2px(radiusRT),  //top-right
                    dip2px(radiusRB),
                    dip2px(radiusRB),  //bottom-right
                    dip2px(radiusLB),
                    dip2px(radiusLB)   //bottom-left
            });
        }

        if (width > 0 && height > 0) {
            shap.setSize(dip2px(width), dip2px(height));
        }
        return shap;
    }

    private static int dip2px(float dipValue) {
        // Uses the system display density and rounds to nearest by adding 0.5 before truncating: 3
        // dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Source-only marker that a value is in dp; it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    @interface DP {

    }
}
