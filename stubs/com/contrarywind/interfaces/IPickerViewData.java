package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView's IPickerViewData (not served here): an option that gives the
 * text an OptionsPickerView shows for it.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
