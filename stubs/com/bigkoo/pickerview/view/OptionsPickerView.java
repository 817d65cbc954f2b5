package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (not served here): up to three linked
 * wheels. The second shows the list options2 holds for the first wheel's item, the third the list
 * options3 holds for the first two; a level without a list is hidden. An item shows its
 * getPickerViewText() when it is an IPickerViewData, else its toString().
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final WheelView[] wheels = new WheelView[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(PickerOptions options, OnOptionsSelectListener listener) {
        super(options);
        this.listener = listener;
        int[] ids = {R.id.options1, R.id.options2, R.id.options3};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = wheel(R.id.optionspicker, ids[i]);
            int next = i + 1;
            wheels[i].setOnItemSelectedListener(index -> fill(next));
        }
        initCustomLayout();
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        fill(0);
    }

    /** Shows the lists of the levels from level on for what the levels above have selected. */
    private void fill(int level) {
        for (int i = level; i < wheels.length; i++) {
            List<T> items = items(i);
            List<String> texts = new ArrayList<>();
            if (items != null) {
                for (T item : items) {
                    texts.add(item instanceof IPickerViewData
                            ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
                }
            }
            wheels[i].setVisibility(items == null ? View.GONE : View.VISIBLE);
            wheels[i].setItems(texts, 0);
        }
    }

    private List<T> items(int level) {
        int first = wheels[0].getCurrentItem();
        if (level == 0) {
            return options1;
        } else if (level == 1) {
            return options2 == null || first >= options2.size() ? null : options2.get(first);
        }
        int second = wheels[1].getCurrentItem();
        return options3 == null || first >= options3.size() || second >= options3.get(first).size()
                ? null : options3.get(first).get(second);
    }

    /** Hands the wheels' current indexes to the OnOptionsSelectListener. */
    public void returnData() {
        if (listener != null) {
            listener.onOptionsSelect(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(),
                    wheels[2].getCurrentItem(), getDialogContainerLayout());
        }
    }
}
