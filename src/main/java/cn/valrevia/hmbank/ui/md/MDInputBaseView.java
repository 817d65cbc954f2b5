/*
 * Base class for material-style text inputs. It wraps an inflated TextInputLayout holding a
 * RestoreEditText, a clear button, an optional action button and an optional tip line underneath.
 * Construction runs in a fixed order: pixel sizes, inflation, XML attributes, the subclass's input
 * type, listeners, then layout-preview content. The layout switches between two styles. With focus
 * or non-blank text, the EditText's bottom padding and the action button's margin are small;
 * otherwise they are larger to leave room for the centered hint. Every text change goes to an
 * optional MDTextWatcher, updates the clear button, and is handed to the subclass's
 * handlerFormatString while this watcher is detached.
 */
package cn.valrevia.hmbank.ui.md;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.ui.R;

import com.google.android.material.textfield.TextInputLayout;

/**
 * MD风格输入控件基类
 */
public abstract class MDInputBaseView extends LinearLayout implements RestoreEditText.onRestoreListener, TextWatcher {
    protected final Context mContext;
    private int etOtherLeftPadding; //EditText 左内边距
    private int etOtherRightPadding; //EditText 右内边距
    private int etNormalBottomPadding; //EditText Content(Underline) 有内容状态下的 bottom padding
    private int etCenterBottomPadding; //EditText Hint 展示时对应的 bottom padding
    private int btnNormalBottomMargin; //actionBtn Content(Underline) 有内容状态下的 bottom margin
    private int btnCenterBottomMargin; //actionBtn Hint 展示时对应的 bottom margin
    private TextInputLayout mTextInputLayout;
    /**
     * Read from mdShowActionBtn in initAttrs. The right padding, clear button margin, action click
     * listener and style switching all check it, so it must be set before they run.
     */
    private boolean needShowActionBtn = false;
    private ImageButton mIBAction;
    /**
     * 0 means no length limit is installed on the EditText.
     */
    protected int mMaxLength;

    private ImageButton mImageButtonClear;
    protected RestoreEditText mContentEditText;
    /**
     * Optional outside observer. Its onTextChanged runs before the subclass's formatting step.
     */
    private MDTextWatcher mTextWatcher;
    /**
     * Held here instead of on the layout itself; the EditText's focus listener forwards to it.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener;
    private View.OnClickListener mOnScanClickListener;
    protected boolean needShowTip = false;
    /**
     * Created only when needShowTip is true; otherwise it stays null.
     */
    protected TextView mTipTextView;

    public MDInputBaseView(Context context) {
        this(context, null);
    }

    public MDInputBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MDInputBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Sizes come first because initAttrs and showViewStyle use them. Views must exist before
        // attributes are applied to them.
        initUnit();
        initView();
        initAttrs(attrs);
        // Runs after initAttrs, so subclass fields read in extendAttr are already set here.
        initEditTextInputType(mContentEditText);
        // Listeners come after attributes because the action button's click listener is attached
        // only if needShowActionBtn was read as true.
        setOnListener();
        initEditMode();
    }

    private void initEditMode() {
        // Only in the layout editor preview: shows the clear button and sample text.
        if (isInEditMode()){
            mImageButtonClear.setVisibility(VISIBLE);
            mContentEditText.setText("100.11");
        }
    }

    private void initUnit() {
        // Left padding is not set here; it comes from the mdLeftPadding attribute. Right padding
        // starts at 27dp and initRightPadding adds to it.
        etNormalBottomPadding = (int) DensityUtils.dpToPx(mContext, 16);
        etCenterBottomPadding = (int) DensityUtils.dpToPx(mContext, 27);
        etOtherRightPadding = (int) DensityUtils.dpToPx(mContext, 27);
        btnCenterBottomMargin = (int) DensityUtils.dpToPx(mContext, 22);
        btnNormalBottomMargin = (int) DensityUtils.dpToPx(mContext, 9);
    }

    private void initView() {
        View.inflate(mContext, R.layout.view_material_design_base, this);
        mTextInputLayout = findViewById(R.id.md_base_input_layout);
        mImageButtonClear = findViewById(R.id.md_base_ib_clear);
        mIBAction = findViewById(R.id.md_base_ib_action);
        mContentEditText = findViewById(R.id.md_base_edit_text);
        mContentEditText.setOnRestoreListener(this);
    }

    /**
     * set EditText`s content
     *
     * @param text text
     */
    public void setText(@NonNull CharSequence text) {
        mContentEditText.setText(text);
        mContentEditText.setSelection(text.length());
        showViewStyle(mContentEditText, false);
    }

    /**
     * get content from editText and remove all blank
     *
     * @return get content
     */
    @NonNull
    public String getText() {
        if (mContentEditText != null && mContentEditText.getText() != null) {
            return mContentEditText.getText().toString().replaceAll("\\s+", "");
        }
        return "";
    }

    /**
     * Additional capabilities
     * @return editText
     */
    @NonNull
    public EditText getEditText(){
        return mContentEditText;
    }

    /**
     * Reads the styleable attributes and applies the id, hint and length filter. It then positions
     * the clear and action buttons, sets the right padding and adds the tip row. Finally it lets
     * the subclass read its own attributes before the array is recycled.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.BOZMaterialEditTextView, 0, 0);
        //BasicAttr
        String hint = typedArray.getString(R.styleable.BOZMaterialEditTextView_mdHint);
        // Falls back to md_ed_one when mdCustomID is absent; the framework saves and restores view
        // state by id.
        int mdCustomID = typedArray.getResourceId(R.styleable.BOZMaterialEditTextView_mdCustomID, R.id.md_ed_one);
        mMaxLength = typedArray.getInt(R.styleable.BOZMaterialEditTextView_mdMaxLength, 0);

        //Custom Attr
        int extraRightPadding = typedArray.getDimensionPixelSize(R.styleable.BOZMaterialEditTextView_mdRightPadding, 0);
        Drawable actionBtnDrawable = typedArray.getDrawable(R.styleable.BOZMaterialEditTextView_mdActionBtnImg);
        needShowActionBtn = typedArray.getBoolean(R.styleable.BOZMaterialEditTextView_mdShowActionBtn, false);
        needShowTip = typedArray.getBoolean(R.styleable.BOZMaterialEditTextView_mdShowTipView, false);
        etOtherLeftPadding = typedArray.getDimensionPixelSize(R.styleable.BOZMaterialEditTextView_mdLeftPadding, 0);


        mContentEditText.setId(mdCustomID);
        mTextInputLayout.setHint(hint);

        // A max length of 0 (the default) leaves the EditText's filters untouched. Otherwise the
        // filter array is replaced by a single length filter.
        if (mMaxLength != 0) {
            InputFilter[] inputFilters = {new InputFilter.LengthFilter(mMaxLength) {}};
            mContentEditText.setFilters(inputFilters);
        }

        initClearBtnPosition(extraRightPadding);

        initActionBtn(extraRightPadding, actionBtnDrawable);

        initRightPadding(extraRightPadding);

        addTipRowView();

        extendAttr(typedArray);
        // Recycled right after extendAttr, so subclasses must read what they need inside that
        // call.
        typedArray.recycle();
    }

    /**
     * Example at density 2 with the action button and a 20px extra: 27dp = 54px, plus 56dp =
     * 112px, plus 20px gives 186px. Text then stops short of both buttons.
     */
    private void initRightPadding(int extraRightPadding) {
        if (needShowActionBtn) {
            etOtherRightPadding += DensityUtils.dpToPx(mContext, 56);
        }
        if (extraRightPadding != 0) {
            etOtherRightPadding += extraRightPadding;
        }
        // Applies the computed paddings. The content check inside showViewStyle still picks the
        // content style if text is already present.
        showViewStyle(mContentEditText, false);
    }

    /**
     * With the action button, the clear button is shifted left past the 56dp action slot plus any
     * extra padding. With neither, its inflated margin is kept.
     */
    private void initClearBtnPosition(int extraRightPadding) {
        if (needShowActionBtn) {
            ViewGroup.MarginLayoutParams margetLayoutParams = (ViewGroup.MarginLayoutParams) mImageButtonClear.getLayoutParams();
            margetLayoutParams.rightMargin = (int) DensityUtils.dpToPx(mContext, 56) + extraRightPadding;
            mImageButtonClear.setLayoutParams(margetLayoutParams);
        } else if (extraRightPadding != 0) {
            ViewGroup.MarginLayoutParams margetLayoutParams = (ViewGroup.MarginLayoutParams) mImageButtonClear.getLayoutParams();
            margetLayoutParams.rightMargin = extraRightPadding;
            mImageButtonClear.setLayoutParams(margetLayoutParams);
        }
    }

    /**
     * Starts with the center-style margin, matching the empty, unfocused state at construction.
     */
    private void initActionBtn(int extraRightPadding, Drawable actionBtnDrawable) {
        if (needShowActionBtn) {
            mIBAction.setVisibility(VISIBLE);
            ViewGroup.MarginLayoutParams margetLayoutParams = (ViewGroup.MarginLayoutParams) mIBAction.getLayoutParams();
            margetLayoutParams.rightMargin = extraRightPadding;
            margetLayoutParams.bottomMargin = btnCenterBottomMargin;
            mIBAction.setLayoutParams(margetLayoutParams);
            if (actionBtnDrawable != null) {
                mIBAction.setBackground(actionBtnDrawable);
            }
        }
    }

    /**
     * 展示ActionButton不同的风格
     *
     * @param showCenterStyle :
     *                        true:    对应EditText的bottom为底部
     *                        otherwise: 对应EditText的bottom为下划线位置
     */
    private void showActionBtnStyle(boolean showCenterStyle) {
        ViewGroup.MarginLayoutParams margetLayoutParams = (ViewGroup.MarginLayoutParams) mIBAction.getLayoutParams();
        if (showCenterStyle) {
            margetLayoutParams.bottomMargin = btnCenterBottomMargin;
        } else {
            margetLayoutParams.bottomMargin = btnNormalBottomMargin;
        }
        mIBAction.setLayoutParams(margetLayoutParams);
    }

    /**
     * set view`s Listener
     */
    private void setOnListener() {
        // On focus gain, the field is also made focusable in touch mode, requests focus and opens
        // the soft keyboard. In both directions the clear button and padding style are updated
        // before the outside listener is told.
        mContentEditText.setOnFocusChangeListener((v, hasFocus) -> {
            showClearBtn(hasFocus);
            showViewStyle(v,hasFocus);
            if (hasFocus) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                showKeyboard();
            }
            if (mOnFocusChangeListener != null) {
                mOnFocusChangeListener.onFocusChange(v, hasFocus);
            }
        });

        mContentEditText.addTextChangedListener(this);

        // Clearing fires onTextChanged, which then hides this button because the text is empty.
        mImageButtonClear.setOnClickListener(v-> mContentEditText.setText(""));

        // Without the action button no click listener is attached, so setOnScanClickListener then
        // has no effect.
        if (needShowActionBtn) {
            mIBAction.setOnClickListener(v-> {
                if (mOnScanClickListener != null) {
                    mOnScanClickListener.onClick(v);
                }
            });
        }
    }

    private void showViewStyle(View v,boolean hasFocus){
        // getText strips whitespace, so text made only of spaces counts as empty and keeps the
        // hint-centered style. Example: focused, or containing "12", gives bottom padding 16dp and
        // button margin 9dp; unfocused and empty gives 27dp and 22dp.
        if (hasFocus||getText().length()>0) {
            if (needShowActionBtn) {
                showActionBtnStyle(false);
            }
            v.setPadding(etOtherLeftPadding,0,etOtherRightPadding,etNormalBottomPadding);
        } else {
            if (needShowActionBtn) {
                showActionBtnStyle(true);
            }
            v.setPadding(etOtherLeftPadding,0,etOtherRightPadding,etCenterBottomPadding);
        }
    }

    /**
     * 不同状态展示ClearButton
     *
     * @param hasFocus EditText 焦点状态
     */
    protected void showClearBtn(boolean hasFocus) {
        // Shown only while focused with non-blank text. INVISIBLE rather than GONE keeps the
        // button's space in the layout.
        if (hasFocus && getText().length() > 0) {
            mImageButtonClear.setVisibility(VISIBLE);
        } else {
            mImageButtonClear.setVisibility(INVISIBLE);
        }
    }

    /**
     * Builds the tip TextView in code and appends it as the last child of the root
     * ConstraintLayout, below the input layout and stretched between its left and right edges. It
     * stays hidden until setTipText gets non-empty text.
     */
    private void addTipRowView(){
        if (!needShowTip) return;
        ConstraintLayout rootL = findViewById(R.id.md_base_root_cl);
        mTipTextView = new TextView(getContext());
        mTipTextView.setId(R.id.md_base_tip_text);
        mTipTextView.setTextSize(12);
        mTipTextView.setTextColor(ContextCompat.getColor(mContext, R.color.R1));
        mTipTextView.setVisibility(GONE);
        // Width 0 with both side constraints makes the view fill the space between them.
        ConstraintLayout.LayoutParams  layoutParams = new ConstraintLayout.LayoutParams (0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topToBottom = R.id.md_base_input_layout;
        layoutParams.leftToLeft = R.id.md_base_root_cl;
        layoutParams.rightToRight = R.id.md_base_root_cl;

        int mRightPadding = (int) DensityUtils.dpToPx(mContext,20);
        int mBottomPadding = (int) DensityUtils.dpToPx(mContext,30);
        int mTopPadding = (int) DensityUtils.dpToPx(mContext,10);

        mTipTextView.setPadding(0,mTopPadding,mRightPadding,mBottomPadding);

        mTipTextView.setLayoutParams(layoutParams);

        rootL.addView(mTipTextView,rootL.getChildCount());
    }

    /**
     * set tip-text for tip textView
     *
     * @param errorTipText result
     */
    public void setTipText(String errorTipText) {
        // Null or empty text hides the tip line; any other text shows it.
        if (TextUtils.isEmpty(errorTipText)) {
            mTipTextView.setVisibility(GONE);
        } else {
            mTipTextView.setVisibility(VISIBLE);
            mTipTextView.setText(errorTipText);
        }
    }

    /**
     * set tip-textView`s visibility
     * @param visibility visibility
     */
    public void setTipTextViewVisibility(int visibility) {
        mTipTextView.setVisibility(visibility);
    }

    public void showKeyboard() {
        // Flag 0 is a plain show request with no extra options.
        InputMethodManager imm = (InputMethodManager) mContentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mContentEditText, 0); //显示键盘
    }

    public void setTextWatcher(MDTextWatcher watcher){
        mTextWatcher = watcher;
    }

    @Override
    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return mOnFocusChangeListener;
    }

    /**
     * Overrides the View method so callers' listeners follow the inner EditText's focus, not this
     * layout's. The View passed to them is the EditText.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener OnFocusChangeListener) {
        mOnFocusChangeListener = OnFocusChangeListener;
    }

    /**
     * Invoked when the action button is clicked, if that button was enabled by attribute.
     */
    public void setOnScanClickListener(View.OnClickListener OnScanClickListener) {
        mOnScanClickListener = OnScanClickListener;
    }

    /**
     * extend attr apply
     *
     * @param typedArray typedArray
     */
    protected abstract void extendAttr(TypedArray typedArray);

    /**
     * init edit text input type
     *
     * @param mContentEditText editText
     */
    protected abstract void initEditTextInputType(RestoreEditText mContentEditText) ;

    /**
     * handler format string
     *
     * @param s      charSequence
     * @param start  start
     * @param before before
     * @param count  count
     */
    protected abstract void handlerFormatString(CharSequence s, int start, int before, int count);

    /**
     * Called by RestoreEditText after non-empty text is restored. With text present, showViewStyle
     * picks the content style.
     */
    @Override
    public void onSetPadding() {
        showViewStyle(mContentEditText,false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mTextWatcher!=null){
            mTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mTextWatcher!=null){
            mTextWatcher.onTextChanged(s, start, before, count);
        }
        // Uses the current focus state, so typing shows the button while changes made without
        // focus keep it hidden.
        showClearBtn(mContentEditText.hasFocus());
        // Detached during formatting so text edits made by the subclass do not call back into this
        // method. Those edits are therefore not forwarded to mTextWatcher either; the watcher is
        // reattached afterwards.
        mContentEditText.removeTextChangedListener(this);
        handlerFormatString(s, start, before, count);
        mContentEditText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mTextWatcher!=null){
            mTextWatcher.afterTextChanged(s);
        }
    }
}
