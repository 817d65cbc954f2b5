/*
 * Choice row built entirely in code: a key label at the start, a value text aligned toward the
 * end, and an arrow icon at the far end. The constructor pads the row 20dp top and bottom, then
 * reads the key, the value placeholder and the enabled flag from XML attributes. Children are
 * added as key, arrow, then value, because the value's rules point at the other two ids.
 * setChooseEnable switches the enabled state and moves the value between sitting before the arrow
 * and sitting at the parent's end.
 */
package cn.valrevia.hmbank.ui.md;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.ui.R;

public class NormalChooseWidget extends RelativeLayout {
    protected TextView mTvChooseKey;
    protected TextView mTvChooseValue;
    private ImageView mIvChooseArrow;
    /**
     * Defaults to true and also decides the value's initial color.
     */
    private boolean chooseEnable;
    /**
     * Computed before initAttrs because the key label's start margin uses it.
     */
    private final int dp_20;
    /**
     * Grey for the placeholder while the row can still be chosen.
     */
    private final int mNormalColor = Color.parseColor("#FF999999");
    /**
     * Dark color used once a value is set, and for the placeholder of a disabled row.
     */
    private final int mChooseColor = Color.parseColor("#FF121212");
    protected Context mContext;
    public NormalChooseWidget(Context context) {
        this(context, null);
    }

    public NormalChooseWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalChooseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        dp_20 = (int) DensityUtils.dpToPx(context, 20);
        setPadding(0, dp_20, 0, dp_20);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BOZNormalChooseView, 0, 0);
        String key = typedArray.getString(R.styleable.BOZNormalChooseView_nmKey);
        String hint = typedArray.getString(R.styleable.BOZNormalChooseView_nmValue);
        chooseEnable = typedArray.getBoolean(R.styleable.BOZNormalChooseView_nmChooseEnable, true);

        addTextViewKey(key);
        addImageViewArrow();
        addTextViewValue(hint);
        setChooseEnable(chooseEnable);
        typedArray.recycle();
    }

    public void setText(@NonNull CharSequence text) {
        // Switches from the placeholder color to the chosen color before showing the text.
        mTvChooseValue.setTextColor(mChooseColor);
        mTvChooseValue.setText(text);
    }

    @NonNull
    public String getText() {
        return mTvChooseValue.getText().toString();
    }

    public void setKeyText(@NonNull String text) {
        mTvChooseKey.setText(text);
    }

    public TextView getTvChooseValue() {
        return mTvChooseValue;
    }

    /**
     * Called once at the end of initAttrs with the attribute value, so the arrow and the value's
     * position match the flag from the start.
     */
    public void setChooseEnable(boolean chooseEnable){
        setEnabled(chooseEnable);
        if (chooseEnable){
            showRightArrow();
        }else {
            hideRightArrow();
        }
    }

    public void hideRightArrow() {
        // With the arrow gone, the value aligns to the parent's end and takes a 20dp right margin
        // in place of the arrow's room.
        LayoutParams layoutParams = (LayoutParams) mTvChooseValue.getLayoutParams();
        mIvChooseArrow.setVisibility(GONE);
        layoutParams.addRule(ALIGN_PARENT_END);
        layoutParams.rightMargin = (int) DensityUtils.dpToPx(getContext(), 20);
    }

    public void showRightArrow() {
        LayoutParams layoutParams = (LayoutParams) mTvChooseValue.getLayoutParams();
        mIvChooseArrow.setVisibility(VISIBLE);
        // Align-parent-end, left by hideRightArrow, would override start-of.
        layoutParams.removeRule(ALIGN_PARENT_END);
        layoutParams.addRule(START_OF, R.id.nm_choose_iv_arrow);
        // The arrow's own 15dp end margin gives the spacing in this state.
        layoutParams.rightMargin = 0;
    }

    private void addTextViewKey(String key) {
        mTvChooseKey = new AppCompatTextView(mContext);
        mTvChooseKey.setId(R.id.nm_choose_tv_key);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL, TRUE);
        layoutParams.setMargins(dp_20, 0, 0, 0);
        mTvChooseKey.setLayoutParams(layoutParams);
        mTvChooseKey.setTextColor(ContextCompat.getColor(mContext, R.color.G3));
        mTvChooseKey.setTextSize(15);
        mTvChooseKey.setText(key);
        addView(mTvChooseKey);
    }

    private void addTextViewValue(String hint) {
        int widgetLeftMargin = (int) DensityUtils.dpToPx(mContext, 10);
        mTvChooseValue = new AppCompatTextView(mContext);
        mTvChooseValue.setId(R.id.nm_choose_tv_value);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL, TRUE);
        layoutParams.addRule(END_OF, R.id.nm_choose_tv_key);
        // Placed between the key and the arrow; gravity END pushes its text against the arrow
        // side.
        layoutParams.addRule(START_OF, R.id.nm_choose_iv_arrow);
        layoutParams.setMargins(widgetLeftMargin, 0, 0, 0);
        mTvChooseValue.setLayoutParams(layoutParams);

        // Example: with nmChooseEnable true the placeholder shows grey; with false it shows dark.
        mTvChooseValue.setTextColor(chooseEnable?mNormalColor:mChooseColor);
        mTvChooseValue.setTextSize(15);
        mTvChooseValue.setGravity(Gravity.END);
        mTvChooseValue.setText(hint);
        addView(mTvChooseValue);
    }

    private void addImageViewArrow() {
        int mImageViewMarginRight = (int) DensityUtils.dpToPx(mContext, 15);
        // Square 22dp icon, held 15dp from the parent's end.
        int wh = (int) DensityUtils.dpToPx(mContext, 22);
        mIvChooseArrow = new AppCompatImageView(mContext);
        mIvChooseArrow.setId(R.id.nm_choose_iv_arrow);
        LayoutParams layoutParams = new LayoutParams(wh, wh);
        layoutParams.addRule(CENTER_VERTICAL, TRUE);
        layoutParams.addRule(ALIGN_PARENT_END, TRUE);
        layoutParams.setMargins(0, 0, mImageViewMarginRight, 0);
        mIvChooseArrow.setLayoutParams(layoutParams);

        mIvChooseArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.list_more_icon));
        addView(mIvChooseArrow);
    }

}
