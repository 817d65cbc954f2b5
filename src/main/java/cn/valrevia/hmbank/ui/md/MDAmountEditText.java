/*
 * Compound view for entering an amount: it inflates an edit text, a clear button and an optional
 * action label, and keeps the text to a plain amount whose integer part has at most nine digits.
 * Every edit passes through an inner TextWatcher. It first forwards to the caller's MDTextWatcher,
 * then sets the font size and the clear button, then detaches itself while formatInputStr rewrites
 * the text and the cursor is put back. mCurrentInputAmount holds the last accepted value and is
 * put back when an edit is too long. Focus changes toggle the clear button and show the keyboard,
 * then reach the caller's listener, which is kept in a field.
 */
package cn.valrevia.hmbank.ui.md;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import cn.valrevia.hmbank.libs.utils.AmountUtils;
import cn.valrevia.hmbank.ui.R;

/**
 * description ：输入金额 自定义单行编辑框
 */
public class MDAmountEditText extends LinearLayout {
    private ImageButton mImageButtonClear;
    private TextView mTextAction;
    private AppCompatEditText mContentEditText;
    /**
     * This is read from attributes during init, and it decides whether the action click handler is
     * attached at all.
     */
    private boolean isShowActionBtn = false;
    private Typeface mDINProMediumTypeface; // 自定义DIN字体
    /**
     * Holds the last text accepted by formatInputStr. It starts null and becomes "" when the text
     * is emptied.
     */
    private String mCurrentInputAmount; // 当前输入的金额
    private MDTextWatcher mTextWatcher;
    /**
     * This is kept here because setOnFocusChangeListener is overridden, so focus events come from
     * the inner edit text.
     */
    private OnFocusChangeListener mOnFocusChangeListener;
    private final Context mContext;
    private OnClickListener mOnActionTextClickListener;

    public MDAmountEditText(Context context) {
        this(context, null);
    }

    public MDAmountEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MDAmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    /**
     * initView must run first, because initAttrs and setOnListener use the views it finds.
     * initAttrs must run before setOnListener, which reads isShowActionBtn.
     */
    private void init(AttributeSet attrs) {
        // The font is loaded from assets on every construction, and createFromAsset throws if the
        // file is missing.
        mDINProMediumTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/DINPro-Medium.otf");
        initView();
        initAttrs(attrs);
        setOnListener();
    }

    private void initView() {
        View.inflate(mContext, R.layout.view_material_design_amount_edittext, this);
        mImageButtonClear = findViewById(R.id.ib_clear);
        mTextAction = findViewById(R.id.tv_action);
        mContentEditText = findViewById(R.id.edit_text);
    }

    private void initAttrs(AttributeSet attrs) {
        Resources.Theme theme = mContext.getTheme();
        // The TypedArray must be recycled once it has been read, as it is at the end of this
        // method.
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.BOZMaterialEditTextView, 0, 0);
        String hint = ta.getString(R.styleable.BOZMaterialEditTextView_mdHint);
        isShowActionBtn = ta.getBoolean(R.styleable.BOZMaterialEditTextView_mdShowActionBtn, false);
        String actionBtnText = ta.getString(R.styleable.BOZMaterialEditTextView_mdActionBtnText);
        mContentEditText.setHint(hint);
        if (isShowActionBtn) {
            mTextAction.setVisibility(VISIBLE);
            mTextAction.setText(actionBtnText);
        } else {
            mTextAction.setVisibility(GONE);
        }
        ta.recycle();
    }

    private void setOnListener() {
        mContentEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // The clear button shows only when the field has focus and holds text.
            showClearBtn(hasFocus);
            if (hasFocus) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                //强制显示键盘
                showKeyboard();
            }
            if (mOnFocusChangeListener != null) {
                mOnFocusChangeListener.onFocusChange(v, hasFocus);
            }
        });
        mContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mTextWatcher != null) {
                    mTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This guard stops the formatting for a null sequence, but the caller's watcher
                // still gets the other two callbacks.
                if (s == null) {
                    return;
                }
                if (mTextWatcher != null) {
                    mTextWatcher.onTextChanged(s, start, before, count);
                }
                setEditTextSize(s.toString());
                showClearBtn(mContentEditText.hasFocus());
                // Detaching first keeps the setText calls in formatInputStr from calling this
                // method again, so formatting runs once per edit.
                mContentEditText.removeTextChangedListener(this);
                formatInputStr(s.toString());
                // The cursor is placed from the original edit's start, before and count values,
                // applied to the text after formatting.
                resetSelection(start, before, count);
                mContentEditText.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextWatcher != null) {
                    mTextWatcher.afterTextChanged(s);
                }
            }
        });

        mImageButtonClear.setOnClickListener(v -> {
            // Clearing goes through the watcher, which resets mCurrentInputAmount to "" and hides
            // the clear button.
            mContentEditText.setText("");
        });

        // The handler is attached only at init, so setOnActionTextClickListener has no effect when
        // the attribute was false.
        if (isShowActionBtn) {
            mTextAction.setOnClickListener(v -> {
                if (mOnActionTextClickListener != null) {
                    mOnActionTextClickListener.onClick(v);
                }
            });
        }
    }

    public void hideActionBtn() {
        mTextAction.setVisibility(GONE);
    }

    /**
     * 设置光标
     */
    private void resetSelection(int start, int before, int count) {
        if (before == 0) { // 新增
            // Formatting may shorten the text, so the length caps the cursor. For example, start 1
            // and count 1 on a result of length 1 gives min(2, 1) = 1.
            mContentEditText.setSelection(Math.min(start + count, mContentEditText.length()));
        } else {// 删除
            // After a deletion, the cursor stays where the removed text began.
            mContentEditText.setSelection(start);
        }
    }

    /**
     * 设置光标位置
     * 注：此方法需要在输入框设置完成文案之后调用才起效
     *
     * @param index 光标开始的位置
     */
    public void resetSelection(int index) {
        if (mContentEditText != null) {
            mContentEditText.setSelection(index);
        }
    }

    /**
     * 根据是否有输入改变字体大小
     */
    private void setEditTextSize(String str) {
        // A lone "." counts as empty, so it keeps the small default font.
        if (!TextUtils.isEmpty(str) && !TextUtils.equals(".", str)) {
            mContentEditText.setTextSize(30);
            mContentEditText.setTypeface(mDINProMediumTypeface, Typeface.NORMAL);
        } else {
            mContentEditText.setTextSize(20);
            mContentEditText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * 禁止以00开头(默认为0)
     * 最多输入9位正整数&"."
     */
    private void formatInputStr(String amount) {
        if (TextUtils.isEmpty(amount)) {
            mCurrentInputAmount = "";
            return;
        }

        // A lone dot is wiped, so an amount cannot begin with ".".
        if (TextUtils.equals(".", amount)) {
            mCurrentInputAmount = "";
            mContentEditText.setText("");
            return;
        }

        // Zeros before a digit go, so "00" becomes "0" and "00.5" (the 1 of "100.5" deleted)
        // becomes "0.5".
        if (amount.startsWith("00")) {
            amount = amount.replaceFirst("^0+(?=\\d)", "");
        }
        amount = AmountUtils.formatAccuracy(amount);
        // A whole number longer than nine digits, such as "1234567890", is rejected, and the
        // previous amount is put back.
        if (!amount.contains(".") && amount.length() > 9) {
            mContentEditText.setText(mCurrentInputAmount);
            return;
        }
        // With a decimal point, only the digits before the dot count toward the nine-digit limit.
        if (amount.contains(".") && amount.substring(0, amount.indexOf(".")).length() > 9) {
            mContentEditText.setText(mCurrentInputAmount);
            return;
        }

        // A single leading zero before a digit is dropped, so "05" becomes "5", while "0" and
        // "0.5" stay unchanged.
        if (amount.length() > 1 && !amount.startsWith("0.") && amount.startsWith("0")) {
            amount = amount.substring(1);
        }

        mCurrentInputAmount = amount;
        mContentEditText.setText(amount);
    }

    /**
     * 强制显示键盘
     */
    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mContentEditText, 0);
    }

    private void showClearBtn(boolean isShow) {
        // getText removes whitespace first, so a field holding only spaces counts as empty.
        if (isShow && getText().length() > 0) {
            mImageButtonClear.setVisibility(VISIBLE);
        } else {
            mImageButtonClear.setVisibility(GONE);
        }
    }

    public String getText() {
        if (mContentEditText == null || mContentEditText.getText() == null) {
            return "";
        }
        String amount = mContentEditText.getText().toString();
        // Whitespace anywhere is removed, so "1 000" reads as "1000".
        amount = amount.replaceAll("\\s+", "");
        return amount;
    }

    public void setText(String content) {
        if (mContentEditText != null) {
            // The text passes through the inner watcher, so it is formatted and length-checked
            // like typed input.
            mContentEditText.setText(content);
        }
    }

    public void setHint(String hint) {
        mContentEditText.setHint(hint);
    }

    public AppCompatEditText getContentEditText() {
        return mContentEditText;
    }

    public void setTextWatcher(MDTextWatcher textWatcher) {
        mTextWatcher = textWatcher;
    }

    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        // This returns the listener stored for the inner edit text, not one set on this layout.
        return mOnFocusChangeListener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.mOnFocusChangeListener = onFocusChangeListener;
    }

    public void setOnActionTextClickListener(OnClickListener listener) {
        // This takes effect only if mdShowActionBtn was true when the view was built.
        mOnActionTextClickListener = listener;
    }
}
