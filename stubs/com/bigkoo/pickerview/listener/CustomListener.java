package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's CustomListener (not served here): gets the caller's own layout,
 * inflated from setLayoutRes, once the picker is built, to look up and wire its views.
 */
public interface CustomListener {
    void customLayout(View v);
}
