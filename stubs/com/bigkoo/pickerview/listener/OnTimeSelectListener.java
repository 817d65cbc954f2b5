package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for Android-PickerView's OnTimeSelectListener (not served here): receives the date the
 * time picker's wheels show when it returns its data.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
