/*
 * A tap-to-choose field: it inflates a layout holding a TextInputLayout with an EditText, an
 * action TextView and an ImageView, then reads the hint, the action text and the EditText id from
 * the BOZMaterialEditTextView attributes. Because onInterceptTouchEvent claims every touch, the
 * children never get touches, so callers supply the value through setText instead of the user
 * typing it. A TextWatcher on the EditText switches the action text, the hint colour and the
 * bottom padding between the empty and filled states.
 */
package cn.valrevia.hmbank.ui.md;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.ui.R;

import com.google.android.material.textfield.TextInputLayout;

public class MDChooseWidget extends LinearLayout {

    private TextInputLayout mTextInputLayout;
    private EditText mContentEditText;
    private TextView mTvChoose;
    private ImageView mIvChoose;

    protected Context mContext;

    /**
     * Pixel sizes converted once in initView. dp_55 is the end padding in both states; dp_25 and
     * dp_16 are the bottom padding when empty and when filled.
     */
    private int dp_16;
    private int dp_25;
    private int dp_55;

    public MDChooseWidget(Context context) {
        this(context, null);
    }

    public MDChooseWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MDChooseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        // initView has to run first, because initAttrs and setOnListener write into the views it
        // inflates and finds, and those fields would still be null otherwise.
        initView(context);
        initAttrs(context, attrs);
        setOnListener();

        // Only in the layout editor preview, a sample hint and value fill the field. The watcher
        // is already attached by then, so the preview shows the filled state.
        if (isInEditMode()) {
            mTextInputLayout.setHint("预览模式");
            mContentEditText.setText("幸福花");
        }

    }

    public void setText(CharSequence text) {
        mContentEditText.setText(text);
    }

    public String getText() {
        // Strips every space, not just leading and trailing ones, so a value shown as "6214 8301"
        // comes back as "62148301".
        return mContentEditText.getText().toString().replaceAll(" ", "");
    }

    public EditText getEditText() {
        return mContentEditText;
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_material_design_choose_edittext, this);
        mTextInputLayout = findViewById(R.id.ch_input_layout);
        mContentEditText = findViewById(R.id.edit_text_ch);
        mTvChoose = findViewById(R.id.tv_choose);
        mIvChoose = findViewById(R.id.iv_choose);

        dp_16 = (int) DensityUtils.dpToPx(context, 16.0F);
        dp_25 = (int) DensityUtils.dpToPx(context, 25.0F);
        dp_55 = (int) DensityUtils.dpToPx(context, 55.0F);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BOZMaterialEditTextView, 0, 0);
        String hint = typedArray.getString(R.styleable.BOZMaterialEditTextView_mdHint);
        String actionText = typedArray.getString(R.styleable.BOZMaterialEditTextView_mdActionBtnText);
        mTvChoose.setText(actionText);
        // Falls back to R.id.md_ed_choose_one when mdCustomID is absent. Giving each widget on a
        // screen its own id keeps their EditTexts apart for findViewById and saved view state.
        int id = typedArray.getResourceId(R.styleable.BOZMaterialEditTextView_mdCustomID, R.id.md_ed_choose_one);
        mContentEditText.setId(id);
        // Starts with the empty-state hint colour, the same one the watcher's empty branch uses.
        setHintColor(R.color.color_md_choose);
        mTextInputLayout.setHint(hint);
        typedArray.recycle();
    }

    private void setOnListener() {
        mContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the placeholder action text and the larger 25dp bottom padding.
                // Any text clears the action text, swaps to the expanded hint colour and uses
                // 16dp.
                if (TextUtils.isEmpty(s)) {
                    mTvChoose.setText("请选择");
                    setHintColor(R.color.color_md_choose);
                    mContentEditText.setPadding(0,0,dp_55,dp_25);
                } else {
                    mTvChoose.setText("");
                    setHintColor(R.color.color_md_choose_expand);
                    mContentEditText.setPadding(0,0,dp_55,dp_16);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * color is a colour resource id, not a colour value. On API 23 and up, the overload that takes
     * a theme resolves theme references inside the ColorStateList.
     */
    private void setHintColor(int color) {
        ColorStateList hintTextColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? mContext.getResources().getColorStateList(color,mContext.getTheme())
                : mContext.getResources().getColorStateList(color);

        mTextInputLayout.setDefaultHintTextColor(hintTextColor);
    }


    public void setHintText(String attr){
        mTextInputLayout.setHint(attr);
    }

    /**
     * GONE rather than INVISIBLE, so the image no longer takes up space in the row.
     */
    public void setHideMore(){
        mIvChoose.setVisibility(GONE);
    }

    /**
     * Returning true for every event routes all touches to this layout. Click listeners set on the
     * widget fire, and the EditText never gains focus from a tap.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
