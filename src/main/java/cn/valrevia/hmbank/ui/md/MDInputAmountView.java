/*
 * An amount field on MDInputBaseView. Each change goes through handlerFormatString, which clears a
 * lone decimal point and trims leading zeros. An edit that makes the integer part longer than
 * mMaxLength is refused by restoring the last accepted amount; any other edit writes the cleaned
 * value back and places the cursor. When mdNeedAmountInWords is true, extendAttr adds a label and
 * a text view under the input, and afterTextChanged keeps that text set to the amount as rendered
 * by AmountUtils.formatAmountToRMBUpper.
 */
package cn.valrevia.hmbank.ui.md;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.valrevia.hmbank.libs.utils.AmountUtils;
import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.ui.R;

/**
 * 金额输入框
 */
public class MDInputAmountView extends MDInputBaseView {
    /**
     * Created only by addAmountInWordsRowView. While it stays null, afterTextChanged skips the
     * words update.
     */
    private TextView mAmountInWordsTxt;
    /**
     * The last value that passed the length check; handlerFormatString restores it when an edit
     * overflows.
     */
    private String mCurrentInputAmount;

    public MDInputAmountView(Context context) {
        super(context);
    }

    public MDInputAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MDInputAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void extendAttr(TypedArray typedArray) {
        boolean isShowRMBUpperAmount =
                typedArray.getBoolean(R.styleable.BOZMaterialEditTextView_mdNeedAmountInWords, false);
        // addAmountInWordsRowView finds the base root layout by id, so the base layout has to be
        // inflated by the time extendAttr runs.
        if (isShowRMBUpperAmount) addAmountInWordsRowView();
    }

    @Override
    protected void handlerFormatString(CharSequence s, int start, int before, int count) {
        // Empty text resets the last accepted amount, so a later overflow restores an empty field
        // rather than an older value.
        if (s == null || s.length() == 0) {
            mCurrentInputAmount = "";
            return;
        }

        String currentEtValue = s.toString();

        // 若"."直接退出
        if (".".equals(currentEtValue)) {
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
            // If mMaxLength were 3, typing a 4th digit into "123" would give "1234". That edit is
            // refused, "123" is put back, and the cursor goes to start.
            if (currentEtValue.length() > mMaxLength) {
                mContentEditText.setText(mCurrentInputAmount);
                mContentEditText.setSelection(start);
                return;
            }
        } else {
            // Only the digits before the point count, so a full integer part can still take
            // decimals.
            String preDecPointString = currentEtValue.substring(0, currentEtValue.indexOf("."));
            if (preDecPointString.length() > mMaxLength) {
                mContentEditText.setText(mCurrentInputAmount);
                mContentEditText.setSelection(start);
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

        mCurrentInputAmount = currentEtValue;
        mContentEditText.setText(currentEtValue);
        resetCursorPosition(start, before, count);
    }

    /**
     * Typing puts the cursor after the inserted text, capped at the text length; deleting leaves
     * it at start. It is protected so subclasses can place the cursor another way.
     */
    protected void resetCursorPosition(int start, int before, int count) {
        int selection = (before == 0) ? Math.min(start + count, mContentEditText.length()) : start;
        mContentEditText.setSelection(selection);
    }

    @Override
    protected void initEditTextInputType(RestoreEditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Allows three characters beyond mMaxLength, room for a decimal point and two more
        // characters after the integer digits.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength + 3) {
        }});
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs the base class's handling first, then refreshes the words text.
        super.afterTextChanged(s);
        if (mAmountInWordsTxt != null && s != null) {
            // Reads the field rather than s, so the words follow the text as handlerFormatString
            // left it.
            mAmountInWordsTxt.setText(AmountUtils.formatAmountToRMBUpper(mContentEditText.getText().toString()));
        }
    }

    private void addAmountInWordsRowView() {
        ConstraintLayout rootView = findViewById(R.id.md_base_root_cl);

        //添加 大写金额文本
        mAmountInWordsTxt = new TextView(getContext());
        mAmountInWordsTxt.setId(R.id.tv_amount_in_words_txt);
        mAmountInWordsTxt.setTextSize(14);
        mAmountInWordsTxt.setGravity(Gravity.END);
        mAmountInWordsTxt.setTextColor(ContextCompat.getColor(mContext,R.color.G1));

        // A width of 0 with start and end constraints makes the words text fill the space between
        // the label and the root's right edge.
        ConstraintLayout.LayoutParams amountInWordsTxtParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row sits under the tip text when needShowTip is set, and otherwise under the input
        // layout.
        amountInWordsTxtParams.topToBottom = needShowTip ? R.id.md_base_tip_text : R.id.md_base_input_layout;
        amountInWordsTxtParams.rightToRight = R.id.md_base_root_cl;
        amountInWordsTxtParams.leftToRight = R.id.tv_amount_in_words;

        int wordPadding = (int) DensityUtils.dpToPx(mContext, 20F);
        int wordPaddingTb = (int) DensityUtils.dpToPx(mContext, 14F);
        mAmountInWordsTxt.setPadding(wordPadding, wordPaddingTb, wordPadding, wordPaddingTb);

        mAmountInWordsTxt.setLayoutParams(amountInWordsTxtParams);


        //添加 大写金额label
        TextView amountInWordLabel = new TextView(getContext());
        amountInWordLabel.setId(R.id.tv_amount_in_words);
        amountInWordLabel.setText("金额大写");
        amountInWordLabel.setTextSize(14);
        amountInWordLabel.setTextColor(ContextCompat.getColor(mContext,R.color.G3));

        ConstraintLayout.LayoutParams amountInWordsLabelParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Constraining the label's top and bottom to the words text centres the label vertically
        // on that row.
        amountInWordsLabelParams.topToTop = R.id.tv_amount_in_words_txt;
        amountInWordsLabelParams.bottomToBottom = R.id.tv_amount_in_words_txt;
        amountInWordsLabelParams.leftToLeft = R.id.md_base_root_cl;
        amountInWordLabel.setLayoutParams(amountInWordsLabelParams);


        // Both new views are appended after the existing children of the root layout.
        rootView.addView(amountInWordLabel, rootView.getChildCount());
        rootView.addView(mAmountInWordsTxt, rootView.getChildCount());
    }
}
