/*
 * Builds its whole UI in code: a row of six equal-width boxes, with a transparent, cursorless
 * number EditText stretched over the row and added last so that it receives touches. Every text
 * change goes through afterTextChanged into showDigits. showDigits copies the digits into the
 * boxes and then informs the listener. The box colour is shared state: onVerifyCodeError keeps the
 * error colour until an incomplete edit resets it, which happens only while a listener is set.
 */
package cn.valrevia.hmbank.ui.box;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.ui.R;

/**
 * Row of boxes for a six-digit SMS code. The digits go into one invisible EditText laid over the
 * boxes, and each box shows one of them. A full code goes to the listener's inputComplete; any
 * other edit turns the boxes back to normal and calls invalidContent.
 */
public class VerifyCodeView extends FrameLayout {

    /**
     * Sets both the number of boxes and the field's maximum length, and it is also the length that
     * counts as complete.
     */
    private static final int CODE_LENGTH = 6;

    private final TextView[] mBoxes = new TextView[CODE_LENGTH];
    private final EditText mEditText;
    private InputCompleteListener mListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        // 4 dp on each side of a box, so neighbouring boxes sit 8 dp apart.
        int margin = (int) DensityUtils.dpToPx(context, 4);
        for (int i = 0; i < CODE_LENGTH; i++) {
            mBoxes[i] = new TextView(context);
            mBoxes[i].setGravity(Gravity.CENTER);
            mBoxes[i].setTextSize(20);
            // Width 0 with weight 1 splits the row evenly among the boxes; the height is 44 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) DensityUtils.dpToPx(context, 44), 1);
            params.setMargins(margin, 0, margin, 0);
            row.addView(mBoxes[i], params);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The LengthFilter rejects a seventh digit, so a longer pasted code is cut to six.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEditText.setBackground(null);
        mEditText.setCursorVisible(false);
        mEditText.setTextColor(Color.TRANSPARENT);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDigits(s.toString());
            }
        });
        // Gives the boxes their normal frames at the start, because no edit has happened yet.
        onVerifyCodeNormal();
    }

    private void showDigits(String code) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            mBoxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        // Without a listener the boxes still update, but their colour is left as it is.
        if (mListener == null) {
            return;
        }
        // Only exactly six digits count as complete. For example, deleting one digit from a full
        // code leaves length 5, so the normal colour returns and invalidContent fires.
        if (code.length() == CODE_LENGTH) {
            mListener.inputComplete(code);
        } else {
            onVerifyCodeNormal();
            mListener.invalidContent();
        }
    }

    private void setBoxColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        for (TextView box : mBoxes) {
            // Each box gets its own 1 dp stroked frame in the chosen colour, and its text takes
            // the same colour.
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke((int) DensityUtils.dpToPx(getContext(), 1), color);
            box.setBackground(frame);
            box.setTextColor(color);
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    public void onVerifyCodeNormal() {
        setBoxColor(R.color.G1);
    }

    public void onVerifyCodeError() {
        setBoxColor(R.color.R1);
    }

    /**
     * Empties the boxes; the listener hears of it as an edit.
     */
    public void onClearVerifyCode() {
        mEditText.setText("");
    }

    public EditText getEditText() {
        return mEditText;
    }

    public interface InputCompleteListener {

        void inputComplete(String code);

        void invalidContent();
    }
}
