/*
 * A formatted input field built on MDInputBaseView: the mdType attribute picks one of seven types,
 * which decides the keyboard class, the length filters and how each edit is reformatted.
 * extendAttr stores the type both in the field and in the view tag, and the constructor reads it
 * back from the tag. handlerFormatString passes each non-empty change to a formatter for its type.
 * Phone, ID card and bank card values are regrouped with spaces and the cursor is placed by
 * trialSelection. Amounts are cleaned, checked against a nine-digit integer limit that falls back
 * to the last accepted value, and then written back.
 */
package cn.valrevia.hmbank.ui.md;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import cn.valrevia.hmbank.libs.utils.AmountUtils;
import cn.valrevia.hmbank.libs.utils.StringUtils;
import cn.valrevia.hmbank.ui.R;

public class MDClearEditText extends MDInputBaseView {



    /**
     * Integer values of the mdType attribute; extendAttr falls back to TYPE_OTHER when the
     * attribute is absent. TYPE_NAME, TYPE_NUMBER and TYPE_OTHER get no reformatting in
     * handlerFormatString.
     */
    private static final int TYPE_PHONE = 0;
    private static final int TYPE_ID_CARD = 1;
    private static final int TYPE_BANK_CARD = 2;
    private static final int TYPE_NAME = 3;
    private static final int TYPE_NUMBER = 4;
    private static final int TYPE_AMOUNT = 5;
    private static final int TYPE_OTHER = 6;



    /**
     * The last amount that passed the digit limit. formatAmount writes it back to undo an edit
     * that makes the integer part longer than 9 digits.
     */
    private String mCurrentInputAmount;

    protected int type;

    public MDClearEditText(Context context) {
        this(context,null);
    }

    public MDClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MDClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initEditMode();
        // Reads type back from the tag that extendAttr stored. The cast unboxes, so the tag has to
        // hold an Integer at this point.
        type = (Integer) getTag();
    }

    /**
     * Only in the layout editor preview: it fills in a sample value chosen by type, and plain
     * sample text for types without a special sample.
     */
    private void initEditMode() {
        if (isInEditMode()) {
            String  mValue = "幸福花";

            if (type == TYPE_PHONE) {
                mValue = "18566666666";
            } else if (type == TYPE_ID_CARD) {
                mValue = "410329188812453456";
            } else if (type == TYPE_BANK_CARD) {
                mValue = "6214830111144662";
            }
            mContentEditText.setText(mValue);
        }
    }

    @Override
    protected void extendAttr(TypedArray typedArray) {
        type = typedArray.getInt(R.styleable.BOZMaterialEditTextView_mdType, TYPE_OTHER);
        setTag(type);
    }

    @Override
    protected void handlerFormatString(CharSequence s, int start, int before, int count) {
        // Empty text is left alone, so clearing the field never reaches a formatter.
        if (s == null || s.length() == 0) {
            return;
        }

        if (type == TYPE_PHONE) {
            formatPhone(s, start, before);
        } else if (type == TYPE_ID_CARD) {
            formatIDCard(s, start, before);
        } else if (type == TYPE_BANK_CARD) {
            formatBankCard(s, start, before);
        } else if (type == TYPE_AMOUNT) {
            formatAmount(s, start, before, count);
        }
    }

    @Override
    protected void initEditTextInputType(RestoreEditText mContentEditText) {
        if (type == TYPE_PHONE) {

            // The limit of 13 fits 11 digits plus the two spaces that formatPhone inserts.
            mContentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            mContentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13) {
            }});
        } else if (type == TYPE_BANK_CARD) {
            mContentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            mContentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(37) {
            }});
        } else if (type == TYPE_NAME) {
            mContentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            // StringUtils applies the name filtering to this field, with 18 passed as its limit
            // argument.
            StringUtils.setEditTextBanAllInputSpeChat(mContentEditText, 18);
        } else if (type == TYPE_ID_CARD) {
            // 20 characters fit 18 characters plus the two spaces that formatIDCard inserts.
            mContentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20) {
            }});
            // There is no setInputType call here. Setting the key listener takes over its input
            // type, so a numeric keyboard is requested while X and x are still accepted.
            mContentEditText.setKeyListener(new DigitsKeyListener(false, false) {
                @Override
                protected char[] getAcceptedChars() {
                    return "0123456789Xx".toCharArray();
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }

            });
        } else if (type == TYPE_NUMBER) {
            mContentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type == TYPE_AMOUNT) {
            mContentEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            //默认
            mContentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Rebuilds the text from its non-space characters and puts a space before the 4th and 8th
     * ones, so "13812345678" becomes "138 1234 5678". Three characters or fewer are left as they
     * are.
     */
    private void formatPhone(CharSequence s, int start, int before) {
        if (s.length() <= 3) {
            return;
        }
        StringBuilder formatString = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != ' ') {
                formatString.append(s.charAt(i));
                if (formatString.length() == 4 || formatString.length() == 4 + 5) {
                    if (formatString.charAt(formatString.length() - 1) != ' ') {
                        formatString.insert(formatString.length() - 1, ' ');
                    }
                }
            }
        }
        // Writing back only when the result differs means an already grouped value passes through
        // unchanged, so formatting settles after one rewrite.
        if (!formatString.toString().equals(s.toString())) {
            mContentEditText.setText(formatString.toString());
            mContentEditText.setSelection(trialSelection(formatString.toString(), start, before));
        }
    }

    /**
     * 格式化身份证
     *
     * @param s
     * @param start
     * @param before
     */
    private void formatIDCard(CharSequence s, int start, int before) {
        // Groups as 6, 8, then the rest. A space goes in when the builder reaches 7 and 16
        // characters, so 18 characters become "123456 12345678 1234".
        if (s.length() <= 6) {
            return;
        }
        StringBuilder formatString = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != ' ') {
                formatString.append(s.charAt(i));
                if (formatString.length() == 6 + 1 || formatString.length() == 6 + 1 + 8 + 1) {
                    if (formatString.charAt(formatString.length() - 1) != ' ') {
                        formatString.insert(formatString.length() - 1, ' ');
                    }
                }
            }
        }
        if (!formatString.toString().equals(s.toString())) {
            mContentEditText.setText(formatString.toString());
            mContentEditText.setSelection(trialSelection(formatString.toString(), start, before));
        }
    }

    /**
     * 格式化银行卡
     *
     * @param s
     * @param start
     * @param before
     */
    private void formatBankCard(CharSequence s, int start, int before) {
        // A space goes in whenever the builder length is a multiple of 5, which gives groups of
        // four: "62148301" becomes "6214 8301". Four characters or fewer stay as typed.
        if (s.length() <= 4) {
            return;
        }
        StringBuilder formatString = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != ' ') {
                formatString.append(s.charAt(i));
                if (formatString.length() % 5 == 0) {
                    if (formatString.charAt(formatString.length() - 1) != ' ') {
                        formatString.insert(formatString.length() - 1, ' ');
                    }
                }
            }
        }
        if (!formatString.toString().equals(s.toString())) {
            mContentEditText.setText(formatString.toString());
            mContentEditText.setSelection(trialSelection(formatString.toString(), start, before));
        }
    }

    /**
     * 格式化金额
     *
     * @param s
     * @param start
     * @param before
     */
    private void formatAmount(CharSequence s, int start, int before, int count) {
        String currentEtValue = s.toString();

        // 若空直接返回
        if (TextUtils.isEmpty(currentEtValue)) {
            mCurrentInputAmount = "";
            return;
        }

        // 若"."直接退出
        if (".".equals(currentEtValue)) {
            // A lone decimal point is cleared instead of being turned into an amount.
            mCurrentInputAmount = "";
            mContentEditText.setText("");
            return;
        }

        // 若"00"
        if (currentEtValue.startsWith("00")) {
            // Zeros before a digit go, so "00" becomes "0" and "00.5" (the 1 of "100.5" deleted)
            // becomes "0.5".
            currentEtValue = currentEtValue.replaceFirst("^0+(?=\\d)", "");
        }


        currentEtValue = AmountUtils.formatAccuracy(currentEtValue);

        // 若超出范围则不再修改
        if (!currentEtValue.contains(".")) {
            // More than 9 integer digits undoes the edit by restoring mCurrentInputAmount. The
            // cursor goes after the inserted text when typing, or to the deletion point when
            // deleting.
            if (currentEtValue.length() > 9) {
                mContentEditText.setText(mCurrentInputAmount);
                int selection = (before == 0) ? Math.min(start + count, mContentEditText.length()) : start;
                mContentEditText.setSelection(selection);
                return;
            }
        } else {
            // With a decimal point present, only the part before it is checked, so 9 integer
            // digits can still take decimals.
            String preDecPointString = currentEtValue.substring(0, currentEtValue.indexOf("."));
            if (preDecPointString.length() > 9) {
                mContentEditText.setText(mCurrentInputAmount);
                int selection = (before == 0) ? Math.min(start + count, mContentEditText.length()) : start;
                mContentEditText.setSelection(selection);
                return;
            }
        }

        // 若 0.开头的可以直接输入 若0开头的第二位user不可见字符，则截取显示
        if (currentEtValue.length() > 1 && !currentEtValue.startsWith("0.")) {
            String subOneChar = currentEtValue.substring(0, 1);
            if (subOneChar.startsWith("0")) {
                currentEtValue = currentEtValue.substring(1);
            }
        }

        // Stored before setText, so the next edit that overflows can fall back to it.
        mCurrentInputAmount = currentEtValue;
        mContentEditText.setText(currentEtValue);
        // Typing "5" at the end of "12" gives start 2, count 1 and before 0, so the cursor lands
        // at 3. Math.min keeps it in range when cleaning made the text shorter.
        int selection = (before == 0) ? Math.min(start + count, mContentEditText.length()) : start;
        mContentEditText.setSelection(selection);
    }

    public void setEnable(boolean enable) {
        if (mContentEditText != null) {
            mContentEditText.setEnabled(enable);
        }
    }

    /**
     * On insertion the cursor goes past the typed character, and also past a space that formatting
     * put at start. Typing the 4th phone digit at start 3 gives "138 5", where charAt(3) is a
     * space, so the cursor lands at 5. On deletion it stays at start, and a start past the end is
     * clamped to the length.
     */
    private int trialSelection(String formaString, int start, int before) {
        int selection;
        if (before == 0) {
            selection = formaString.charAt(start) == ' ' ? start + 2 : start + 1;
        } else {
            selection = start;
        }
        if (start > formaString.length()) {
            selection = formaString.length();
        }
        return selection;
    }
}
