package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's PickerOptions (not served here): what a builder collected for
 * the picker it builds.
 */
public class PickerOptions {
    public final Context context;
    public int layoutRes;
    public CustomListener customListener;
    public boolean isDialog;
    public int itemVisibleCount = 7;
    public float lineSpacingMultiplier = 1.6f;
    /** In sp. */
    public int textSizeContent = 18;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public int dividerColor = Color.LTGRAY;
    public boolean isAlphaGradient;
    /** Year, month, day, hour, minute, second: which the time picker shows. */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
