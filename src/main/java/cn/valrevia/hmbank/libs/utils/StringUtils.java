package cn.valrevia.hmbank.libs.utils;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * Input restrictions for text fields.
 */
public class StringUtils {

    /**
     * Keeps only letters (Chinese included) and digits, so symbols, spaces and emoji are dropped as
     * they are typed or pasted, and limits the text to maxLength characters. Replaces the field's
     * other filters.
     */
    public static void setEditTextBanAllInputSpeChat(EditText editText, int maxLength) {
        InputFilter lettersAndDigits = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (Character.isLetterOrDigit(source.charAt(i))) {
                    kept.append(source.charAt(i));
                }
            }
            // null keeps the input as it is
            return kept.length() == end - start ? null : kept;
        };
        editText.setFilters(new InputFilter[]{lettersAndDigits, new InputFilter.LengthFilter(maxLength)});
    }
}
