package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Stand-in for Android-PickerView's TimePickerView (not served here): a wheel per date field
 * (year, month, day, hour, minute, second), those setType turned off hidden but kept at the preset
 * date's value. Each wheel offers only what stays inside the range: the first and last year of
 * the range, and below them the start's or end's value while the fields above equal the start's
 * or end's. Without setRangDate the range is 1900 to 2100, without setDate the date is now.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final WheelView[] wheels = new WheelView[FIELDS.length];
    private final int[] values = new int[FIELDS.length];
    private final int[] lowest = new int[FIELDS.length];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options, OnTimeSelectListener listener) {
        super(options);
        this.listener = listener;
        start = options.startDate != null ? options.startDate : new GregorianCalendar(1900, 0, 1);
        end = options.endDate != null ? options.endDate : new GregorianCalendar(2100, 11, 31, 23, 59, 59);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = date.get(FIELDS[i]);
            wheels[i] = wheel(R.id.timepicker, ids[i]);
            wheels[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            int field = i;
            wheels[i].setOnItemSelectedListener(index -> {
                values[field] = lowest[field] + index;
                fill();
            });
        }
        fill();
        initCustomLayout();
    }

    /** Bounds every field by the range and the fields above it, and shows what each may take. */
    private void fill() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int low = atStart ? start.get(field) : field == Calendar.DAY_OF_MONTH ? 1 : 0;
            int high = atEnd ? end.get(field)
                    : new GregorianCalendar(values[0], values[1], 1).getActualMaximum(field);
            values[i] = Math.max(low, Math.min(values[i], high));
            lowest[i] = low;
            List<String> texts = new ArrayList<>();
            for (int value = low; value <= high; value++) {
                texts.add(String.valueOf(field == Calendar.MONTH ? value + 1 : value));
            }
            wheels[i].setItems(texts, values[i] - low);
            atStart &= values[i] == start.get(field);
            atEnd &= values[i] == end.get(field);
        }
    }

    /** Hands the date the wheels show to the OnTimeSelectListener. */
    public void returnData() {
        if (listener != null) {
            Calendar date = Calendar.getInstance();
            date.clear();
            date.set(values[0], values[1], values[2], values[3], values[4], values[5]);
            listener.onTimeSelect(date.getTime(), getDialogContainerLayout());
        }
    }
}
