package com.bigkoo.pickerview.builder;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;

/**
 * Part of the Android-PickerView stand-in (not served here): the settings both builders share.
 * Each returns the builder itself, so calls chain.
 */
public abstract class PickerBuilder<B extends PickerBuilder<B>> {
    protected final PickerOptions options;

    PickerBuilder(PickerOptions options) {
        this.options = options;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    /** Shows the picker in a Dialog of its own instead of over the activity's content. */
    public B isDialog(boolean isDialog) {
        options.isDialog = isDialog;
        return self();
    }

    /** The caller's layout, shown above the wheels; the listener gets it once it is inflated. */
    public B setLayoutRes(int res, CustomListener listener) {
        options.layoutRes = res;
        options.customListener = listener;
        return self();
    }

    public B setItemVisibleCount(int count) {
        options.itemVisibleCount = count;
        return self();
    }

    public B setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return self();
    }

    /** Text size of the wheels' items, in sp. */
    public B setContentTextSize(int size) {
        options.textSizeContent = size;
        return self();
    }

    public B setTextColorCenter(int color) {
        options.textColorCenter = color;
        return self();
    }

    public B setTextColorOut(int color) {
        options.textColorOut = color;
        return self();
    }

    public B setDividerColor(int color) {
        options.dividerColor = color;
        return self();
    }

    /** Fades the items the further they are from the middle. */
    public B isAlphaGradient(boolean alphaGradient) {
        options.isAlphaGradient = alphaGradient;
        return self();
    }
}
